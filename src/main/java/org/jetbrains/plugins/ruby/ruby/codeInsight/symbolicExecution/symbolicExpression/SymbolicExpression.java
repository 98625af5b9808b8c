/*
 * Defines a node in a graph of symbolic values. Each node has an integer id, a typed attribute
 * map, child nodes, and a helper that writes and reads it in stub streams. By default a node stays
 * unsimplified, is visited as a generic expression, and declines method calls by returning null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface SymbolicExpression {
  /**
   * Tree serialization keys nodes by this id, so distinct nodes within one tree need distinct ids.
   */
  int getId();

  <T> @Nullable T getAttributeValue(@NotNull AttributeKey<T> attributeKey);

  <T> void setAttributeValue(@NotNull AttributeKey<T> attributeKey, @NotNull T value);

  <T> void removeAttribute(@NotNull AttributeKey<T> attributeKey);

  @NotNull RType getType(@NotNull SymbolicExpressionTypeHolder holder);

  int getRetainedSize();

  default @NotNull SymbolicExpression trySimplify(@NotNull SymbolicExpressionProvider provider) {
    return this;
  }

  default <T> T accept(@NotNull SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitSymbolicExpression(this);
  }

  /**
   * When a tree is written, these children are written before their parent, and nodes they share
   * are written once.
   */
  @NotNull List<? extends SymbolicExpression> getChildren();

  @NotNull SymbolicExpressionSerializationHelper<?> getSerializationHelper();

  /**
   * A null result means this node cannot evaluate the named call.
   */
  default @Nullable SymbolicExpression callMethod(@NotNull String name, @NotNull List<SymbolicArgumentInfo> arguments,
                                                  @NotNull SymbolicExpressionProvider provider) {
    return null;
  }
}
