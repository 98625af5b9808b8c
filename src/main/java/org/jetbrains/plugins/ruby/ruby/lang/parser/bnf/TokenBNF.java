/*
 * Declares constant token sets that group related lexer token types: comments, string and heredoc
 * content, call operators, and every token that opens a string-like literal.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.bnf;

import com.intellij.psi.tree.TokenSet;

import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.*;

public interface TokenBNF {
  TokenSet tCOMMENTS = TokenSet.create(TLINE_COMMENT, TBLOCK_COMMENT);
  TokenSet tSTRING_LIKE_CONTENTS = TokenSet.create(tSTRING_CONTENT, tHEREDOC_CONTENT);
  TokenSet tCALL = TokenSet.create(tDOT, tAMPER_DOT, tCOLON2);
  TokenSet tSTRING_BEGINS = TokenSet.create(tSTRING_BEG, tDOUBLE_QUOTED_STRING_BEG, tXSTRING_BEG, tWORDS_BEG,
    tDWORDS_BEG, tSYMBOLS_BEG, tDSYMBOLS_BEG, tREGEXP_BEG, tHEREDOC_BEG);
}
