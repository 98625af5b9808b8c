package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** The symbolic expressions of one run ("method context"). */
public interface SymbolicExpressionProvider {
    /** The same expression on every call; computed when first asked for, in the context of the element's instruction. */
    @NotNull SymbolicExpression getSymbolicExpression(@NotNull RPsiElement element, @NotNull SymbolicExecutionContext context);

    /** A fresh expression, equal to no other. */
    @NotNull SymbolicExpression createSymbolicVariable();
}
