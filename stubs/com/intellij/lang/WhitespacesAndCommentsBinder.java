// Stand-in for the host platform: edge token binder
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import java.util.List;

public interface WhitespacesAndCommentsBinder {
  /** tokens: the hidden tokens at the edge; returns the index among them where the element starts (left) or ends (right) */
  int getEdgePosition(List<? extends IElementType> tokens, boolean atStreamEdge);
}
