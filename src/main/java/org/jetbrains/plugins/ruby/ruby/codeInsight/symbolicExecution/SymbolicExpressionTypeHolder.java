/*
 * Gives the type known for a symbolic expression, or null when none is known.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface SymbolicExpressionTypeHolder {
    @Nullable RType getTypeForSymbolicExpression(@NotNull SymbolicExpression expression);
}
