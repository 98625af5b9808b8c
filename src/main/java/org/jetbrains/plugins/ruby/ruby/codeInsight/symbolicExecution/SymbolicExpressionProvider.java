/*
 * Maps Ruby elements to symbolic expressions, evaluated within a context, and creates fresh
 * symbolic variables.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface SymbolicExpressionProvider {
    @NotNull SymbolicExpression getSymbolicExpression(@NotNull RPsiElement element, @NotNull SymbolicExecutionContext context);

    @NotNull SymbolicExpression createSymbolicVariable();
}
