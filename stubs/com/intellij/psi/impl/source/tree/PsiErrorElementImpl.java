// Stand-in for the host platform: a syntax error's PSI
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiErrorElement;

public class PsiErrorElementImpl extends ASTWrapperPsiElement implements PsiErrorElement {
  public PsiErrorElementImpl(ASTNode node) { super(node); }
  public String getErrorDescription() { return ((TreeElement)getNode()).getErrorMessage(); }
}
