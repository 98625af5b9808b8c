// Stand-in for the host platform: a PSI file
package com.intellij.psi;

public interface PsiFile extends PsiElement {
  /** the leaf at a file offset */
  PsiElement findElementAt(int offset);
  FileViewProvider getViewProvider();
}
