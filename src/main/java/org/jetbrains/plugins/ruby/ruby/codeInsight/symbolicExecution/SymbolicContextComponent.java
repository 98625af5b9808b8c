/*
 * A pluggable part of a symbolic execution context: copied for a branch, joined where flows meet,
 * and updated by fun at each instruction.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

import org.jetbrains.annotations.NotNull;

public interface SymbolicContextComponent {
    SymbolicContextComponent copy();

    SymbolicContextComponent join(@NotNull SymbolicContextComponent other);

    void fun(@NotNull SymbolicExecutionContext context, @NotNull SymbolicExpressionProvider provider, @NotNull Instruction instruction);
}
