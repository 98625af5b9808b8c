// Stand-in for the host platform: a PSI element
package com.intellij.psi;

import com.intellij.lang.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.*;
import javax.swing.Icon;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];
  Project getProject();
  Language getLanguage();
  PsiManager getManager();
  PsiElement[] getChildren();
  PsiElement getParent();
  PsiElement getFirstChild();
  PsiElement getLastChild();
  PsiElement getNextSibling();
  PsiElement getPrevSibling();
  PsiFile getContainingFile();
  TextRange getTextRange();
  int getStartOffsetInParent();
  int getTextLength();
  int getTextOffset();
  String getText();
  ASTNode getNode();
  void accept(PsiElementVisitor visitor);
  void acceptChildren(PsiElementVisitor visitor);
  PsiElement replace(PsiElement newElement);
  boolean isValid();
  default PsiElement getContext() { return getParent(); }
  default boolean isEquivalentTo(PsiElement another) { return this == another; }
  /**
   * Always null, since nothing is stored; the platform returns what was put under the key.
   */
  default <T> T getCopyableUserData(Key<T> key) { return null; }
  default Icon getIcon(int flags) { return null; }
}
