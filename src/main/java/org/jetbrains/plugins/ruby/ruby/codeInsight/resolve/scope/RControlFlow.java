package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Instructions in execution order: entry at index 0, exit last, num() is the index. */
public interface RControlFlow {
  @NotNull Instruction[] getInstructions();

  @Nullable Instruction getInstructionByElement(@NotNull PsiElement element);

  /** True when the instruction can be reached from the entry. */
  boolean isReachable(@NotNull Instruction instruction);
}
