// Stand-in for the host platform: builds a tree from tokens
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
  IElementType getTokenType();
  String getTokenText();
  void advanceLexer();
  IElementType lookAhead(int steps);
  IElementType rawLookup(int steps);
  void error(String message);
  Marker mark();
  ASTNode getTreeBuilt();

  interface Marker {
    Marker precede();
    void drop();
    void done(IElementType type);
    void doneBefore(IElementType type, Marker before);
    void error(String message);
    void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right);
  }
}
