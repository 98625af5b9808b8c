/*
 * Splits a comment buffer into RDoc tokens one at a time, keeping only the current token's bounds
 * and type. start primes the state and reads the first token, each advance reads the next, and a
 * null token type marks the end. getState always returns 0, so any restart begins with the same
 * state.
 */
package org.jetbrains.plugins.ruby.rdoc.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;

public class RDocLexer extends Lexer {
  private static final String BLANKS = " \t\r";
  private static final String DELIMITERS = BLANKS + "\n[](),";
  private final boolean mySharpTokenRemoved;
  private CharSequence myBuffer;
  private int myEndOffset;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  /**
   * The markup flag is ignored; sharpTokenRemoved says whether the leading # of each comment line
   * is already gone.
   */
  public RDocLexer(boolean markup, boolean sharpTokenRemoved) {
    mySharpTokenRemoved = sharpTokenRemoved;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEndOffset = endOffset;
    myTokenEnd = startOffset;
    // Treating the previous token as EOL makes the first token count as a line start, so a leading
    // # is read as whitespace.
    myTokenType = RDocTokenTypes.EOL;
    lex();
  }

  @Override
  public void advance() {
    lex();
  }

  private void lex() {
    int p = myTokenStart = myTokenEnd;
    final boolean lineStart = myTokenType == RDocTokenTypes.EOL;
    if (p >= myEndOffset) {
      myTokenType = null;
      return;
    }
    final char c = myBuffer.charAt(p++);
    if (c == '\n') {
      myTokenType = RDocTokenTypes.EOL;
    }
    else if (BLANKS.indexOf(c) >= 0 || c == '#' && lineStart && !mySharpTokenRemoved) {
      while (p < myEndOffset && BLANKS.indexOf(myBuffer.charAt(p)) >= 0) p++;
      myTokenType = RDocTokenTypes.WHITESPACE;
    }
    else if (DELIMITERS.indexOf(c) >= 0) {
      // Single-character delimiters: [ and ] get their own types, while (, ) and , become
      // punctuation.
      myTokenType = c == '[' ? RDocTokenTypes.LBRACKET : c == ']' ? RDocTokenTypes.RBRACKET : RDocTokenTypes.PUNCTUATION;
    }
    else {
      while (p < myEndOffset && DELIMITERS.indexOf(myBuffer.charAt(p)) < 0) p++;
      // A word starting with @ and at least two characters long is a tag, so "@param" is TAG while
      // a lone "@" is TEXT.
      myTokenType = c == '@' && p > myTokenStart + 1 ? RDocTokenTypes.TAG : RDocTokenTypes.TEXT;
    }
    myTokenEnd = p;
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEndOffset;
  }

  @Override
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @NotNull
  public String getTokenText() {
    return myBuffer.subSequence(myTokenStart, myTokenEnd).toString();
  }
}
