/*
 * Stores what a symbolic execution run produces: the output context of each instruction and the
 * method context. The engine fills the map in place through getInstruction2OutContext, which
 * returns the live field rather than a copy.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SymbolicExecutionResultImpl implements SymbolicExecutionResult {
    @NotNull
    final private Map<Instruction, SymbolicExecutionContext> myInstruction2OutContext;

    @NotNull
    final private SymbolicExpressionProvider myMethodContext;

    SymbolicExecutionResultImpl(int instructionCount, @NotNull SymbolicExpressionProvider methodContext) {
        // instructionCount only sets the map's initial capacity; entries are added later, one per
        // executed instruction.
        myInstruction2OutContext = new HashMap<>(instructionCount);
        myMethodContext = methodContext;
    }

    @Override
    @NotNull
    public Map<Instruction, SymbolicExecutionContext> getInstruction2OutContext() {
        return myInstruction2OutContext;
    }

    @Override
    @NotNull
    public SymbolicExpressionProvider getMethodContext() {
        return myMethodContext;
    }

    /**
     * Starts with an empty map of zero initial capacity, which can still be filled.
     */
    public static SymbolicExecutionResult empty(@NotNull SymbolicExpressionProvider methodContext) {
        return new SymbolicExecutionResultImpl(0, methodContext);
    }
}
