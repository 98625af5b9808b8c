/*
 * Lets callers compute a result per expression kind, with one case for calls and one for every
 * other expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import org.jetbrains.annotations.NotNull;

public interface SymbolicExpressionVisitor<T> {
  T visitSymbolicCall(@NotNull SymbolicCall call);

  T visitSymbolicExpression(@NotNull SymbolicExpression expression);
}
