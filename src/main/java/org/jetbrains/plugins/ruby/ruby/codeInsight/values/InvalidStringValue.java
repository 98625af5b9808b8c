/*
 * Singleton for a string value that cannot be computed. Formatting returns the same instance, so
 * the failure carries through.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import org.jetbrains.annotations.NotNull;

public final class InvalidStringValue implements StringValue {
  public static final InvalidStringValue INSTANCE = new InvalidStringValue();

  private InvalidStringValue() {
  }

  @Override
  public @NotNull StringValue format() {
    return this;
  }
}
