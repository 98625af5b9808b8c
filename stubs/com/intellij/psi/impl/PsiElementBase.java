// Stand-in for the host platform: PSI over a tree node
package com.intellij.psi.impl;

import com.intellij.lang.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IFileElementType;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PsiElementBase implements PsiElement {
  private final Map<Key<?>, Object> myCopyableData = new ConcurrentHashMap<>();

  private static PsiElement psi(ASTNode node) { return node == null ? null : node.getPsi(); }
  private TreeElement node() { return (TreeElement)getNode(); }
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
  public int getStartOffsetInParent() { return node().getStartOffsetInParent(); }
  public int getTextLength() { return getNode().getTextLength(); }
  public int getTextOffset() { return getNode().getStartOffset(); }
  public String getText() { return getNode().getText(); }
  public void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
  public boolean isValid() { return getContainingFile() != null; }
  public PsiElement getContext() { return getParent(); }
  public boolean isEquivalentTo(PsiElement another) { return this == another; }
  @SuppressWarnings("unchecked")
  public <T> T getCopyableUserData(Key<T> key) { return (T)myCopyableData.get(key); }
  public String toString() { return getClass().getSimpleName() + "(" + getNode().getElementType() + ")"; }

  public <T> void putCopyableUserData(Key<T> key, T value) {
    if (value == null) myCopyableData.remove(key); else myCopyableData.put(key, value);
  }

  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode c = getNode().getFirstChildNode(); c != null; c = c.getTreeNext()) if (!((TreeElement)c).isLeaf()) result.add(c.getPsi());
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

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
