/*
 * Holds one call argument as its incoming kind, keyword name and symbolic value, and can rebuild
 * itself with that value simplified.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;

public record SymbolicArgumentInfo(@NotNull IncomingType getType, @NotNull String getKeyName, SymbolicExpression getExpression) {
  public @NotNull SymbolicArgumentInfo trySimplify(@NotNull SymbolicExpressionProvider provider) {
    // Kind and key name carry over unchanged; only the expression is replaced, by whatever its own
    // trySimplify returns.
    return new SymbolicArgumentInfo(getType, getKeyName, getExpression.trySimplify(provider));
  }
}
