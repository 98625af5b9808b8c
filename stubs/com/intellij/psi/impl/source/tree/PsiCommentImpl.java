// Stand-in for the host platform: a comment's PSI
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.*;

public class PsiCommentImpl extends LeafPsiElement implements PsiComment {
  public PsiCommentImpl(ASTNode node) { super(node); }
  public void accept(PsiElementVisitor visitor) { visitor.visitComment(this); }
}
