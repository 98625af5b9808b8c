package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import org.jetbrains.annotations.NotNull;

/** Names a value attached to a symbolic expression; serialized by its name. */
public final class AttributeKey<T> {
  private final @NotNull String myName;

  public AttributeKey(@NotNull String name) {
    myName = name;
  }

  public @NotNull String getName() {
    return myName;
  }

  /** Only values of registered keys are serialized. */
  public boolean isRegistered() {
    return AttributeRegistry.getInstance().getAttributeByName(myName) == this;
  }
}
