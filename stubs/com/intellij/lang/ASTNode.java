// Stand-in for the host platform: a tree node
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.*;

public interface ASTNode {
  IElementType getElementType();
  String getText();
  CharSequence getChars();
  int getTextLength();
  int getStartOffset();
  TextRange getTextRange();
  ASTNode getTreeParent();
  ASTNode getFirstChildNode();
  ASTNode getLastChildNode();
  ASTNode getTreeNext();
  ASTNode getTreePrev();
  ASTNode findChildByType(IElementType type);
  ASTNode findChildByType(TokenSet types);
  PsiElement getPsi();
}
