/*
 * A record holding a context's local memory and components, with component names that match the
 * interface's getters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public record SymbolicExecutionContextImpl(@NotNull LocalMemory getLocalMemory, @NotNull List<SymbolicContextComponent> getComponents)
  implements SymbolicExecutionContext {
}
