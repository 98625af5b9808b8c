/*
 * One overload of a method: its own YARD data, and a three-valued test of whether given call
 * arguments and an optional block fit it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.signature;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public interface ROverloadSyntheticSignature {
  @NotNull YARDMethodData getYardMethodData();

  /**
   * Answers YES, NO or UNSURE rather than a plain boolean.
   */
  @NotNull ThreeState isMatch(@NotNull Project project, @NotNull List<RPsiElement> arguments, @Nullable RCodeBlock block);
}
