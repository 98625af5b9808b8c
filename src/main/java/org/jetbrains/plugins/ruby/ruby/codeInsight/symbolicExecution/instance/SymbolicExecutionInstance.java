/*
 * The operations a symbolic execution run needs from its setup: the expression provider, the
 * starting context, copying a context for a branch, joining two contexts where flows meet, and the
 * per-instruction step fun.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.codeInsight.controlflow.Instruction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;

public interface SymbolicExecutionInstance {
    @NotNull SymbolicExpressionProvider getMethodContext();

    @NotNull SymbolicExecutionContext initialContext();

    @NotNull SymbolicExecutionContext copy(@NotNull SymbolicExecutionContext context);

    /**
     * Takes the provider so that joined values can get fresh ids.
     */
    @NotNull SymbolicExecutionContext join(@NotNull SymbolicExecutionContext first, @NotNull SymbolicExecutionContext second,
                                           @NotNull SymbolicExpressionProvider methodContext);

    void fun(@NotNull SymbolicExecutionContext context, @NotNull SymbolicExpressionProvider methodContext, @NotNull Instruction instruction);
}
