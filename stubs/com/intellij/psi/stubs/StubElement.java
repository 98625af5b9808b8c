// Stand-in for the host platform: a stub
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface StubElement<T extends PsiElement> {
  StubElement<?> getParentStub();
  T getPsi();
}
