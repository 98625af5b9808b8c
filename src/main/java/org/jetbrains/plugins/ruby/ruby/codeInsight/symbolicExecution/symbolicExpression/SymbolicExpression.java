package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/** A node of a symbolic expression tree. Equal expressions have the same class and id; id 0 means none. */
public interface SymbolicExpression {
  int getId();

  <T> @Nullable T getAttributeValue(@NotNull AttributeKey<T> attributeKey);

  <T> void setAttributeValue(@NotNull AttributeKey<T> attributeKey, @NotNull T value);

  <T> void removeAttribute(@NotNull AttributeKey<T> attributeKey);

  @NotNull RType getType(@NotNull SymbolicExpressionTypeHolder holder);

  /** The number of nodes in the tree. */
  int getRetainedSize();

  @NotNull SymbolicExpression trySimplify(@NotNull SymbolicExpressionProvider provider);

  <T> T accept(@NotNull SymbolicExpressionVisitor<T> visitor);

  @NotNull List<? extends SymbolicExpression> getChildren();

  @NotNull SymbolicExpressionSerializationHelper<?> getSerializationHelper();

  /** The result of calling the named method on this value, or null when it cannot be evaluated. */
  default @Nullable SymbolicExpression callMethod(@NotNull String name, @NotNull List<SymbolicArgumentInfo> arguments,
                                                  @NotNull SymbolicExpressionProvider provider) {
    return null;
  }
}
