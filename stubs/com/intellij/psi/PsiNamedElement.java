// Stand-in for the host platform: a named element
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

public interface PsiNamedElement extends PsiElement {
  String getName();
  PsiElement setName(String name) throws IncorrectOperationException;
}
