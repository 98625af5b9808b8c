// Stand-in for the host platform: element type of a file
package com.intellij.psi.tree;

import com.intellij.lang.*;

public abstract class IFileElementType extends IElementType {
  public IFileElementType(String debugName, Language language) { super(debugName, language); }
  public abstract ASTNode parseContents(ASTNode chameleon);
}
