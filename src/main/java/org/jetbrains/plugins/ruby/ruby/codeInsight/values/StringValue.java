package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import org.jetbrains.annotations.NotNull;

/** A value inferred for an expression: a string, symbol, number, array, hash, union or invalid. Compared by value. */
public interface StringValue {
  /** The value as it reads interpolated, as in "#{value}". */
  @NotNull StringValue format();
}
