// Stand-in for the host platform: a comment
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
