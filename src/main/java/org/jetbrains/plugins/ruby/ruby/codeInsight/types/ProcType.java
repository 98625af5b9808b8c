/*
 * Describes a callable's parameter types and return type over any type representation T.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ProcType<T> {
  @NotNull List<T> getParameterTypes();

  @NotNull T getReturnType();
}
