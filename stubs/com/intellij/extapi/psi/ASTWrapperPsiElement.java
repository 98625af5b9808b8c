// Stand-in for the host platform: PSI over a tree node
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.PsiElementBase;

public class ASTWrapperPsiElement extends PsiElementBase {
  private final ASTNode myNode;
  public ASTWrapperPsiElement(ASTNode node) { myNode = node; }
  public ASTNode getNode() { return myNode; }
}
