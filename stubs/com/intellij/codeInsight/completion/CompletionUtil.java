// Stand-in for the host platform: completion utilities
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public final class CompletionUtil {
  /**
   * Always returns its argument, whereas the platform maps an element in a completion copy back to
   * its original.
   */
  public static <T extends PsiElement> T getOriginalOrSelf(T element) { return element; }
}
