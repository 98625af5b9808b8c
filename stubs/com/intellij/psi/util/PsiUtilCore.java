// Stand-in for the host platform: PSI utilities
package com.intellij.psi.util;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public final class PsiUtilCore {
  public static IElementType getElementType(PsiElement element) {
    if (element instanceof StubBasedPsiElementBase<?> stubBased) return stubBased.getElementType();
    return element == null || element.getNode() == null ? null : element.getNode().getElementType();
  }
}
