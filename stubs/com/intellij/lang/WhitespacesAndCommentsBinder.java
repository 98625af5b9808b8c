// Stand-in for the host platform: edge token binder
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import java.util.List;

public interface WhitespacesAndCommentsBinder {
  int getEdgePosition(List<? extends IElementType> tokens, boolean atStreamEdge);
}
