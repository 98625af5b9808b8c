// Stand-in for the host platform: metadata
package com.intellij.psi.meta;

import com.intellij.psi.PsiElement;

public interface PsiMetaData {
  PsiElement getDeclaration();
  String getName(PsiElement context);
  void init(PsiElement element);
}
