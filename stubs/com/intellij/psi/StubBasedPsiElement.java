// Stand-in for the host platform: stub-based PSI
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;

public interface StubBasedPsiElement<Stub extends StubElement<?>> extends PsiElement {
}
