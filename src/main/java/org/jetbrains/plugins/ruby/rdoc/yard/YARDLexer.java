/*
 * Tokenizes YARD documentation text on top of the RDoc lexer. After each line break it also
 * records the width of the leading whitespace token, and it tracks whether the current token
 * directly follows an EOL token. Callers read these through getLastIndent and afterEol to judge
 * line structure. The skip helpers step over whitespace tokens so callers see the next significant
 * token.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.lexer.RDocLexer;

public class YARDLexer extends RDocLexer {
  private int myLastIndentSize = 0;
  private boolean myAfterEol = true;

  public YARDLexer(boolean sharpTokenRemoved) {
    super(false, sharpTokenRemoved);
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    // The first token of a buffer is treated as the start of a line, so its leading whitespace
    // counts as an indent.
    myAfterEol = true;
    calcLastIndent(getTokenType());
  }

  @Override
  public void advance() {
    // The flag is taken from the token being left, before moving on, so after the call it tells
    // whether the new token begins a line; the indent is recomputed only then and otherwise keeps
    // the value from the last line start.
    myAfterEol = getTokenType() == RDocTokenTypes.EOL;
    super.advance();
    if (myAfterEol) calcLastIndent(getTokenType());
  }


  /**
   * Consumes any whitespace tokens before reporting, so calling it moves the lexer.
   */
  public IElementType getNonWhitespaceTokenType() {
    passEols();
    return getTokenType();
  }

  public void advanceToNonWhitespaceToken() {
    advance();
    passEols();
  }

  public int getLastIndent() {
    return myLastIndentSize;
  }

  public boolean afterEol() {
    return myAfterEol;
  }

  private void calcLastIndent(IElementType tokenType) {
    if (tokenType == RDocTokenTypes.WHITESPACE) {
      // The indent is the character length of the whitespace token, e.g. a token spanning offsets
      // 4 to 7 gives 3; a line starting with anything else has indent 0.
      myLastIndentSize = getTokenEnd() - getTokenStart();
    } else {
      myLastIndentSize = 0;
    }
  }

  protected void passEols() {
    // Each skip goes through advance, so the line-start flag and indent stay up to date while
    // skipping.
    while (getTokenType() == RDocTokenTypes.WHITESPACE) {
      advance();
    }
  }

}
