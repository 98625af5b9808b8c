// Stand-in for the host platform: base of stubs
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public abstract class StubBase<T extends PsiElement> implements StubElement<T> {
  private final StubElement<?> myParent;
  private final IElementType myType;
  private T myPsi;

  /**
   * Unlike the platform's StubBase, the parent does not record this stub as its child.
   */
  protected StubBase(StubElement<?> parent, IElementType elementType) { myParent = parent; myType = elementType; }
  public StubElement<?> getParentStub() { return myParent; }

  @SuppressWarnings("unchecked")
  public synchronized T getPsi() {
    if (myPsi == null) myPsi = ((IStubElementType<StubElement<T>, T>)myType).createPsi(this);
    return myPsi;
  }
}
