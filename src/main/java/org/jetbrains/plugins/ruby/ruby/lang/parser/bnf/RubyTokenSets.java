/*
 * Holds one shared token set grouping whitespace, end-of-line and line-continuation tokens, handed
 * out through a static getter.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.bnf;

import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public final class RubyTokenSets {
  /**
   * Built once when the class loads; every caller gets this same instance.
   */
  private static final TokenSet TWHITESPACES =
    TokenSet.create(RubyTokenTypes.tWHITE_SPACE, RubyTokenTypes.tEOL, RubyTokenTypes.tLINE_CONTINUATION);

  private RubyTokenSets() {
  }

  @NotNull
  public static TokenSet getTWHITESPACES() {
    return TWHITESPACES;
  }
}
