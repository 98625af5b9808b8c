// Stand-in for the host platform: PSI over a tree node
package com.intellij.psi.impl;

import com.intellij.lang.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IFileElementType;
import java.util.*;

public abstract class PsiElementBase implements PsiElement {
  private static PsiElement psi(ASTNode node) { return node == null ? null : node.getPsi(); }
  public void subtreeChanged() {}
  public Project getProject() { return getContainingFile().getProject(); }
  public Language getLanguage() { return getNode().getElementType().getLanguage(); }
  public PsiManager getManager() { return getContainingFile().getManager(); }
  public PsiElement getParent() { return psi(getNode().getTreeParent()); }
  public PsiElement getFirstChild() { return psi(getNode().getFirstChildNode()); }
  public PsiElement getLastChild() { return psi(getNode().getLastChildNode()); }
  public PsiElement getNextSibling() { return psi(getNode().getTreeNext()); }
  public PsiElement getPrevSibling() { return psi(getNode().getTreePrev()); }
  public TextRange getTextRange() { return getNode().getTextRange(); }
  public int getStartOffsetInParent() { return ((TreeElement)getNode()).getStartOffsetInParent(); }
  public int getTextLength() { return getNode().getTextLength(); }
  public int getTextOffset() { return getNode().getStartOffset(); }
  public String getText() { return getNode().getText(); }
  public void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
  public boolean isValid() { return getContainingFile() != null; }
  public String toString() { return getClass().getSimpleName() + "(" + getNode().getElementType() + ")"; }

  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode c = getNode().getFirstChildNode(); c != null; c = c.getTreeNext()) if (!((TreeElement)c).isLeaf()) result.add(c.getPsi());
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  /**
   * Null when the root is not a file node; the platform throws PsiInvalidElementAccessException
   * instead.
   */
  public PsiFile getContainingFile() {
    ASTNode root = getNode();
    while (root.getTreeParent() != null) root = root.getTreeParent();
    return root.getElementType() instanceof IFileElementType ? (PsiFile)root.getPsi() : null;
  }

  public void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement c = getFirstChild(); c != null; c = c.getNextSibling()) c.accept(visitor);
  }

  public PsiElement replace(PsiElement newElement) {
    TreeElement parent = (TreeElement)getNode().getTreeParent();
    parent.addChild(newElement.getNode(), getNode());
    parent.removeChild(getNode());
    return newElement;
  }
}
