// Stand-in for the host platform: stub-based PSI
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.IElementType;

public class StubBasedPsiElementBase<T extends StubElement<?>> extends PsiElementBase {
  private final ASTNode myNode;
  private final T myStub;
  private final IElementType myType;

  public StubBasedPsiElementBase(ASTNode node) { myNode = node; myStub = null; myType = node.getElementType(); }
  public StubBasedPsiElementBase(T stub, IStubElementType<?, ?> type) { myNode = null; myStub = stub; myType = type; }
  /**
   * Null for an element built from a stub; the platform loads the tree and returns its node.
   */
  public ASTNode getNode() { return myNode; }
  public T getGreenStub() { return myStub; }
  public IElementType getElementType() { return myType; }
  public PsiElement getParent() { return myNode == null ? myStub.getParentStub().getPsi() : super.getParent(); }
}
