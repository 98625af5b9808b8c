// Stand-in for the host platform: a symbol declaration
package com.intellij.model.psi;

import com.intellij.model.Symbol;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface PsiSymbolDeclaration {
  @NotNull PsiElement getDeclaringElement();

  @NotNull Symbol getSymbol();
}
