package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The type of a block or proc: the types it is called with and the type it returns.
 */
public interface ProcType<T> {
  @NotNull List<T> getParameterTypes();

  @NotNull T getReturnType();
}
