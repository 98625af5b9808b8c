package com.intellij;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.lang.*;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

class HostStandInTest {
  static final Language LANG = new Language("hostTest") {};
  static final IElementType WORD = new IElementType("WORD", LANG), COMMENT = new IElementType("COMMENT", LANG),
    FILE = new IElementType("FILE", LANG), STMT = new IElementType("STMT", LANG), PAIR = new IElementType("PAIR", LANG);
  static final ParserDefinition DEF = (ParserDefinition)Proxy.newProxyInstance(HostStandInTest.class.getClassLoader(), new Class[]{ParserDefinition.class},
    (p, m, a) -> TokenSet.create(m.getName().equals("getCommentTokens") ? COMMENT : TokenType.WHITE_SPACE));

  /** words, blanks and #-comments up to the line end */
  static final class WordLexer extends Lexer {
    CharSequence buf;
    int start, end, limit;

    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      buf = buffer;
      end = startOffset;
      limit = endOffset;
      advance();
    }

    public IElementType getTokenType() {
      return start == limit ? null : typeAt(start);
    }

    public void advance() {
      start = end;
      if (start == limit) return;
      IElementType type = typeAt(end++);
      while (end < limit && (type == COMMENT ? buf.charAt(end) != '\n' : typeAt(end) == type)) end++;
    }

    IElementType typeAt(int i) {
      char c = buf.charAt(i);
      return c == '#' ? COMMENT : Character.isWhitespace(c) ? TokenType.WHITE_SPACE : WORD;
    }

    public int getState() { return 0; }
    public int getTokenStart() { return start; }
    public int getTokenEnd() { return end; }
    public CharSequence getBufferSequence() { return buf; }
    public int getBufferEnd() { return limit; }
  }

  static PsiBuilder builder(String text) {
    return new PsiBuilderImpl(DEF, new WordLexer(), text);
  }

  static String dump(ASTNode n) {
    if (n.getFirstChildNode() == null && n.getElementType() != STMT && n.getElementType() != TokenType.ERROR_ELEMENT) return "'" + n.getText() + "'";
    StringBuilder sb = new StringBuilder(n.getElementType() + "[");
    for (ASTNode c = n.getFirstChildNode(); c != null; c = c.getTreeNext()) sb.append(c == n.getFirstChildNode() ? "" : " ").append(dump(c));
    return sb.append("]").toString();
  }

  static ASTNode statement(String text, boolean greedy) {
    PsiBuilder b = builder(text);
    PsiBuilder.Marker root = b.mark(), stmt = b.mark();
    while (!b.eof()) b.advanceLexer();
    stmt.done(STMT);
    if (greedy) stmt.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, WhitespacesBinders.GREEDY_RIGHT_BINDER);
    root.done(FILE);
    return b.getTreeBuilt();
  }

  @Test
  void hiddenTokensAtEdgesGoOutsideUnlessGreedy() {
    String text = "#x\n a  b #y\n";
    ASTNode file = statement(text, false);
    assertEquals("FILE['#x' '\n ' STMT['a' '  ' 'b'] ' ' '#y' '\n']", dump(file));
    assertEquals(4, file.getFirstChildNode().getTreeNext().getTreeNext().getStartOffset());
    assertEquals("FILE[STMT['#x' '\n ' 'a' '  ' 'b' ' ' '#y' '\n']]", dump(statement(text, true)));
    assertEquals(text, file.getText());
  }

  @Test
  void markersRollBackPrecedeCollapseAndReportErrors() {
    PsiBuilder b = builder("a b c d");
    PsiBuilder.Marker root = b.mark(), m = b.mark();
    b.advanceLexer();
    assertEquals("b", b.getTokenText());
    assertEquals(WORD, b.lookAhead(1));
    assertEquals(TokenType.WHITE_SPACE, b.rawLookup(-1));
    m.rollbackTo();
    assertEquals("a", b.getTokenText());
    m = b.mark();
    b.advanceLexer();
    m.done(STMT);
    PsiBuilder.Marker pair = m.precede();
    b.advanceLexer();
    pair.done(PAIR);
    m = b.mark();
    b.advanceLexer();
    b.advanceLexer();
    m.collapse(WORD);
    b.error("oops");
    root.done(FILE);
    ASTNode file = b.getTreeBuilt();
    assertEquals("FILE[PAIR[STMT['a'] ' ' 'b'] ' ' 'c d' ERROR_ELEMENT[]]", dump(file));
    assertEquals("oops", ((PsiErrorElement)file.getLastChildNode().getPsi()).getErrorDescription());
  }

  @Test
  void replaceMovesTheNewNodeAndShiftsOffsets() {
    ASTNode file = statement("a b", false), other = statement("xyz", false);
    PsiElement a = file.getFirstChildNode().getFirstChildNode().getPsi(), xyz = other.getFirstChildNode().getFirstChildNode().getPsi();
    assertSame(xyz, a.replace(xyz));
    assertEquals("xyz b", file.getText());
    assertNull(a.getParent());
    assertEquals(4, xyz.getNextSibling().getNextSibling().getTextRange().getStartOffset());
    assertEquals("", other.getText());
  }
}
