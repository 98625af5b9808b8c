/*
 * Describes a symbolic method call: its name, an optional receiver, ordered argument infos, and
 * flags for constant calls and passed blocks.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SymbolicCall extends SymbolicExpression {
  @NotNull List<SymbolicArgumentInfo> getArguments();

  @NotNull String getName();

  @Nullable SymbolicExpression getReceiver();

  boolean isConstant();

  boolean isBlockGiven();
}
