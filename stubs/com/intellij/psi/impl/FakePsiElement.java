// Stand-in for the host platform: PSI outside the tree
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.util.IncorrectOperationException;

public abstract class FakePsiElement extends PsiElementBase implements PsiNamedElement {
  public abstract PsiElement getParent();
  public ASTNode getNode() { return null; }
  public PsiFile getContainingFile() { return getParent() == null ? null : getParent().getContainingFile(); }
  public PsiElement[] getChildren() { return PsiElement.EMPTY_ARRAY; }
  public PsiElement getFirstChild() { return null; }
  public PsiElement getLastChild() { return null; }
  public PsiElement getNextSibling() { return null; }
  public PsiElement getPrevSibling() { return null; }
  public String getText() { return null; }
  public TextRange getTextRange() { return null; }
  public boolean isValid() { return getParent() != null && getParent().isValid(); }
  public String getName() { return null; }
  public PsiElement setName(String name) { throw new IncorrectOperationException(); }
  public String toString() { return getClass().getSimpleName(); }
}
