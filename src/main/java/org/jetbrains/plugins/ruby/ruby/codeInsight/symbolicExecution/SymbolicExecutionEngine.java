/*
 * Runs symbolic execution, then gives the outcome through getResult.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.annotations.NotNull;

public interface SymbolicExecutionEngine {
    @NotNull SymbolicExecutionResult getResult();

    void performSymbolicExecution();
}
