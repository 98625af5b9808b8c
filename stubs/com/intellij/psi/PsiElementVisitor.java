// Stand-in for the host platform: a PSI visitor
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {
  }

  public void visitFile(PsiFile file) { visitElement(file); }
  public void visitComment(PsiComment comment) { visitElement(comment); }
}
