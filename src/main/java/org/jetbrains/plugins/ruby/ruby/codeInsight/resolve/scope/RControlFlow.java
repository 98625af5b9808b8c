/*
 * A built control-flow graph: all its instructions, the instruction for a PSI element (null if it
 * has none), and a reachability test.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RControlFlow {
  @NotNull Instruction[] getInstructions();

  @Nullable Instruction getInstructionByElement(@NotNull PsiElement element);

  boolean isReachable(@NotNull Instruction instruction);
}
