/*
 * Checks the Ruby lexer by printing each token stream as a compact string and comparing it with
 * the expected text. The cases cover interpolation, heredocs, regexp versus division, labels and
 * symbols, names after def and dot, word lists, and broken input. Every test goes through lex,
 * which can start at any offset with a given lexer state. One test uses this to check that
 * restarting mid-file with a saved state gives the same tail as the full run.
 */
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RubyLexerTest {
  /**
   * Runs a fresh lexer from offset from with initial state state and skips whitespace tokens. A
   * token prints as its bare type name when that name equals its text, so "(" shows as "(", and
   * otherwise as type'text', such as IDENTIFIER'foo'.
   */
  private static String lex(String text, int from, int state) {
    RubyLexer lexer = new RubyLexer();
    lexer.start(text, from, text.length(), state);
    StringBuilder sb = new StringBuilder();
    for (; lexer.getTokenType() != null; lexer.advance()) {
      String type = lexer.getTokenType().toString(), s = text.substring(lexer.getTokenStart(), lexer.getTokenEnd());
      if (lexer.getTokenType() != RubyTokenTypes.tWHITE_SPACE) sb.append(sb.isEmpty() ? "" : " ").append(type.equals(s) ? s : type + "'" + s + "'");
    }
    // Only end-of-line tokens whose text is exactly "\n" shrink to NL; any other EOL text keeps
    // its long form.
    return sb.toString().replace("EOL'\n'", "NL");
  }

  private static String lex(String text) {
    // Offset 0 with state 0 lexes from the start of the file.
    return lex(text, 0, 0);
  }

  @Test
  void interpolationWithNestedBracesAndStrings() {
    assertEquals("DOUBLE_QUOTED_STRING_BEG'\"' STRING_CONTENT'a' STRING_DBEG'#{' { LABEL'b' LABEL_END':' INTEGER'1' } [ " +
                 "DOUBLE_QUOTED_STRING_BEG'\"' STRING_DBEG'#{' IDENTIFIER'd' STRING_DEND'}' STRING_END'\"' ] STRING_DEND'}' " +
                 "STRING_CONTENT'e\\\"' STRING_END'\"' + STRING_BEG''' STRING_CONTENT'#{x}' STRING_END'''",
                 lex("\"a#{ {b: 1}[\"#{d}\"] }e\\\"\" + '#{x}'"));
  }

  @Test
  void heredocBodiesFollowTheLine() {
    // Two heredocs open on one line: the squiggly <<~A body is interpolated, while the body of the
    // quoted <<-'B' keeps "#{z}" as plain content.
    String text = "foo(<<~A, <<-'B').x\n  v #{y}\n  A\n  #{z}\n  B\nbar\n";
    // Heredoc bodies come only after the opening line ends, so ". x NL" appears before the first
    // body.
    assertEquals("IDENTIFIER'foo' ( HEREDOC_BEG'<<~A' , HEREDOC_BEG'<<-'B'' ) . IDENTIFIER'x' NL " +
                 "HEREDOC_CONTENT'  v ' STRING_DBEG'#{' IDENTIFIER'y' STRING_DEND'}' HEREDOC_CONTENT'\n' HEREDOC_END'  A' NL " +
                 "HEREDOC_CONTENT'  #{z}\n' HEREDOC_END'  B' NL IDENTIFIER'bar' NL", lex(text));
    // Advances a second lexer to the "}" that closes the interpolation inside the first body and
    // saves its offset and state. A fresh run from there must match the tail of the full run, so
    // that state has to carry the still-pending second heredoc.
    RubyLexer lexer = new RubyLexer();
    lexer.start(text);
    while (lexer.getTokenType() != RubyTokenTypes.tSTRING_DEND) lexer.advance();
    assertEquals("STRING_DEND'}' HEREDOC_CONTENT'\n' HEREDOC_END'  A' NL HEREDOC_CONTENT'  #{z}\n' HEREDOC_END'  B' NL IDENTIFIER'bar' NL",
                 lex(text, lexer.getTokenStart(), lexer.getState()));
  }

  @Test
  void regexpOnlyWhereAValueIsExpected() {
    // After a value, "/" is division, as in "a / 2 /)". "foo /r\//i" lexes as a regexp with an
    // escaped slash and the flag i kept in REGEXP_END. "/=/" at the start of a line is a regexp,
    // not the /= operator.
    assertEquals("IDENTIFIER'a' / INTEGER'2' / ) / IDENTIFIER'b' ; IDENTIFIER'foo' REGEXP_BEG'/' STRING_CONTENT'r\\/' " +
                 "REGEXP_END'/i' ; IDENTIFIER'x' =~ REGEXP_BEG'%r{' STRING_CONTENT'a{2}' REGEXP_END'}' NL " +
                 "REGEXP_BEG'/' STRING_CONTENT'=' REGEXP_END'/'",
                 lex("a / 2 /) / b; foo /r\\//i; x =~ %r{a{2}}\n/=/"));
  }

  @Test
  void labelsSymbolsAndTernary() {
    // "if:" inside a hash is a label, not a keyword, and ":end" after "?" is a symbol. "A::B"
    // keeps "::" as its own token, while the ternary ":" stays a bare colon.
    assertEquals("{ LABEL'if' LABEL_END':' SYMBEG':' IDENTIFIER'a=' , SYMBEG':' []= => IDENTIFIER'c' ? SYMBEG':' " +
                 "IDENTIFIER'end' : CONSTANT'A' :: CONSTANT'B' } ; IDENTIFIER'puts' LABEL'k' LABEL_END':' " +
                 "IDENTIFIER'x' ? IDENTIFIER'y' : SYMBEG':' DOUBLE_QUOTED_STRING_BEG'\"' STRING_CONTENT'z' STRING_END'\"'",
                 lex("{if: :a=, :[]= => c ? :end : A::B}; puts k: x ? y : :\"z\""));
  }

  @Test
  void nameAfterDefAndDot() {
    // A keyword such as end or class is lexed as an identifier after "self." or "&.". "nil?" after
    // def becomes FID.
    assertEquals("def self . IDENTIFIER'end=' ( IDENTIFIER'v' ) ; IDENTIFIER'a' &. IDENTIFIER'class' ; def -@ ; " +
                 "class << self ; def FID'nil?'", lex("def self.end=(v); a&.class; def -@; class <<self; def nil?"));
  }

  @Test
  void wordListsSplitOnWhitespaceAndNestDelimiters() {
    // Inside %w a backslash-escaped space stays in one word and nested parentheses "(c)" stay in
    // one word; a newline separates words as NL.
    assertEquals("WORDS_BEG'%w(' STRING_CONTENT'a\\ b' STRING_CONTENT'(c)' NL STRING_CONTENT'd' STRING_END')' + " +
                 "DSYMBOLS_BEG'%I[' STRING_CONTENT'x' STRING_DBEG'#{' INTEGER'1' STRING_DEND'}' STRING_END']'",
                 lex("%w(a\\ b (c)\n d) + %I[x#{1}]"));
  }

  @Test
  void brokenInputGivesBadCharactersAndStopsAtTheEnd() {
    // Unknown characters become BAD_CHARACTER. The unterminated string ends with its last content
    // token, with no STRING_END or STRING_DEND.
    assertEquals("BAD_CHARACTER'@' INTEGER'1' BAD_CHARACTER'\\' GVAR'$-w' BAD_CHARACTER'$' ; DOUBLE_QUOTED_STRING_BEG'\"' " +
                 "STRING_DBEG'#{' DOUBLE_QUOTED_STRING_BEG'\"' STRING_CONTENT'x'", lex("@1\\$-w$ ; \"#{\"x"));
  }
}
