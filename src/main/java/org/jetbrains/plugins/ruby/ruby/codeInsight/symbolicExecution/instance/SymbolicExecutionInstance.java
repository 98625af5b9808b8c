package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.codeInsight.controlflow.Instruction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;

/** What a run of the engine does at each instruction, and how it forks and joins contexts. */
public interface SymbolicExecutionInstance {
    @NotNull SymbolicExpressionProvider getMethodContext();

    /** A fresh context, for an instruction that no forward edge reaches. */
    @NotNull SymbolicExecutionContext initialContext();

    @NotNull SymbolicExecutionContext copy(@NotNull SymbolicExecutionContext context);

    /** A new context for a join point; the two stay unchanged. */
    @NotNull SymbolicExecutionContext join(@NotNull SymbolicExecutionContext first, @NotNull SymbolicExecutionContext second,
                                           @NotNull SymbolicExpressionProvider methodContext);

    /** Applies the instruction to the context in place. */
    void fun(@NotNull SymbolicExecutionContext context, @NotNull SymbolicExpressionProvider methodContext, @NotNull Instruction instruction);
}
