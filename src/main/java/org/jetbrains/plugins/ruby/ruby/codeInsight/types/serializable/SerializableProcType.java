/*
 * Stores a proc's parameter types and return type as serializable types.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ProcType;

public record SerializableProcType(@NotNull List<SerializableType> getParameterTypes, @NotNull SerializableType getReturnType)
  implements SerializableType, ProcType<SerializableType> {
  @Override
  public String toString() {
    // Example: parameters Integer and String with return type Symbol print as "Proc(Integer,
    // String) -> Symbol".
    return getParameterTypes.stream().map(String::valueOf).collect(Collectors.joining(", ", "Proc(", ") -> ")) + getReturnType;
  }
}
