/*
 * Names a typed attribute slot on symbolic expressions.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import org.jetbrains.annotations.NotNull;

public final class AttributeKey<T> {
  private final @NotNull String myName;

  public AttributeKey(@NotNull String name) {
    myName = name;
  }

  public @NotNull String getName() {
    return myName;
  }

  /**
   * True only when the registry maps this name to this exact instance, so another key with the
   * same name reports false.
   */
  public boolean isRegistered() {
    return AttributeRegistry.getInstance().getAttributeByName(myName) == this;
  }
}
