/*
 * The outcome of a run: the context after each instruction, and the expression provider that was
 * used.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface SymbolicExecutionResult {
    @NotNull Map<Instruction, SymbolicExecutionContext> getInstruction2OutContext();

    @NotNull SymbolicExpressionProvider getMethodContext();
}
