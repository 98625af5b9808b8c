// Stand-in for the host platform: a symbol reference
package com.intellij.model.psi;

import com.intellij.model.Symbol;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;

public interface PsiSymbolReference {
  @NotNull PsiElement getElement();

  @NotNull Collection<? extends Symbol> resolveReference();
}
