/*
 * Token types that RDocLexer produces for doc comments, plus markers that name specific YARD tags.
 */
package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.psi.tree.IElementType;

public interface RDocTokenTypes {
  IElementType EOL = new IElementType("EOL", null);
  IElementType WHITESPACE = new IElementType("WHITESPACE", null);
  IElementType TAG = new IElementType("TAG", null);
  IElementType TEXT = new IElementType("TEXT", null);
  IElementType LBRACKET = new IElementType("[", null);
  IElementType RBRACKET = new IElementType("]", null);
  IElementType PUNCTUATION = new IElementType("PUNCTUATION", null);

  /**
   * Tag-kind markers; YARDYieldparamTag passes YIELDPARAM to its base class, which prints it in
   * toString.
   */
  IElementType ATTR = new IElementType("@attr", null);
  IElementType PARAM = new IElementType("@param", null);
  IElementType OPTION = new IElementType("@option", null);
  IElementType YIELDPARAM = new IElementType("@yieldparam", null);
}
