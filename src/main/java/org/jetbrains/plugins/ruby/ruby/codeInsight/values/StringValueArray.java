/*
 * Holds the element values of an array. An array has no single string form, so format returns the
 * invalid value.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public record StringValueArray(@NotNull List<StringValue> elements) implements StringValue {
  public @NotNull List<StringValue> getStringValueList() {
    return elements;
  }

  @Override
  public @NotNull StringValue format() {
    return InvalidStringValue.INSTANCE;
  }
}
