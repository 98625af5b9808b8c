// Stand-in for the host platform: a PSI file
package com.intellij.psi;

public interface PsiFile extends PsiElement {
  PsiElement findElementAt(int offset);
  FileViewProvider getViewProvider();
}
