/*
 * Provides the empty type, class types with type parameters, and flattened unions of stored types.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class SerializableTypeUtil {
  /**
   * Prints as a question mark and is compared by identity.
   */
  public static final SerializableType EMPTY = new SerializableType() {
    @Override
    public String toString() {
      return "?";
    }
  };

  private SerializableTypeUtil() {
  }

  @NotNull
  public static SerializableType createUnionType(@NotNull Collection<SerializableType> types) {
    final Set<SerializableType> members = new LinkedHashSet<>();
    for (SerializableType type : types) {
      if (type instanceof UnionType union) members.addAll(union.members());
      else if (type != EMPTY) members.add(type);
    }
    if (members.size() < 2) return members.isEmpty() ? EMPTY : members.iterator().next();
    return new UnionType(members);
  }

  public record ClassType(@NotNull String name, @NotNull List<SerializableType> parameters) implements SerializableType {
    @Override
    public String toString() {
      // Example: Array with parameter String prints as "Array<String>".
      return parameters.isEmpty() ? name : name + parameters.stream().map(String::valueOf).collect(Collectors.joining(", ", "<", ">"));
    }
  }

  public record UnionType(@NotNull Set<SerializableType> members) implements SerializableType {
    @Override
    public String toString() {
      return members.stream().map(String::valueOf).collect(Collectors.joining(" | "));
    }
  }
}
