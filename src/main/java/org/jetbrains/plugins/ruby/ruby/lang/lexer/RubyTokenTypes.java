package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * Ruby tokens. Hidden from the parser: tWHITE_SPACE, tEOL, tLINE_CONTINUATION (RubyTokenSets.getTWHITESPACES())
 * and TLINE_COMMENT, TBLOCK_COMMENT (TokenBNF.tCOMMENTS). Everything else is significant.
 * - Keywords after `.`, `&.`, `::`, `:` (symbol) and `def` lex as tIDENTIFIER (`a.class`, `:end`, `def if`),
 *   except `def self.m` keeps kSELF. `if`/`unless`/`while`/`until`/`rescue` have one token each; the parser
 *   tells modifiers from statements.
 * - Prefix `*`, `**`, `&`, `-`, `+`, `::` and `[`, `(` share the binary/index tokens; the parser decides by position
 *   (and by whitespace around them for command arguments: `foo -1`, `foo *a`, `foo [1]`).
 * - `key:` label: tLABEL (`key`, also a keyword) then tLABEL_END (`:`); only after `(` `,` `{` `[` `|`, a keyword
 *   (not `self`, `end`, ...) or an identifier and a space. `:a` symbol: tSYMBEG then the name:
 *   tIDENTIFIER/tFID/tCONSTANT/ivar/gvar/cvar/an operator token, tAREF `[]`, tASET `[]=`, tUPLUS `+@`, tUMINUS `-@` (the last four only after `:`/`def`);
 *   a setter name `a=` is one tIDENTIFIER (after `:` and `def`). `:'a b'` / `:"a#{b}"`: tSYMBEG then a string.
 * - Strings: begin token, then tSTRING_CONTENT pieces (escapes included) and, where interpolating,
 *   tSTRING_DBEG code tSTRING_DEND; then tSTRING_END (also for %w.. and backticks). Regexp: tREGEXP_BEG ..
 *   tREGEXP_END (with flags). In %w %i %W %I the elements are separated by hidden tWHITE_SPACE/tEOL tokens.
 * - Heredoc: tHEREDOC_BEG (`<<~ID`) is the literal in the line; its body follows the tEOL ending that line:
 *   tHEREDOC_CONTENT (and tSTRING_DBEG..tSTRING_DEND where interpolating) then tHEREDOC_END (the terminator line,
 *   without its newline). Several heredocs on one line give their bodies one after another.
 * - Context: `/` starts a regexp, `%` a literal, `<<` a heredoc and `:` a symbol only where a value may start
 *   (after an operator, `(`, `,`, a keyword, a line start) or after an identifier and a space when no space follows.
 * - tCHARACTER `?a` (only where a value may start); tBAD_CHARACTER for any char that starts no token.
 * - Op-assigns have one token each (tPLUS_ASGN `+=`, tOROP_ASGN `||=`, ...); `=>` is tASSOC.
 */
public interface RubyTokenTypes {
  IElementType tWHITE_SPACE = t("WHITE_SPACE");
  IElementType tEOL = t("EOL");
  IElementType tLINE_CONTINUATION = t("LINE_CONTINUATION");
  IElementType TLINE_COMMENT = t("LINE_COMMENT");
  IElementType TBLOCK_COMMENT = t("BLOCK_COMMENT");
  IElementType tBAD_CHARACTER = t("BAD_CHARACTER");

  IElementType tIDENTIFIER = t("IDENTIFIER");
  IElementType tFID = t("FID");
  IElementType tCONSTANT = t("CONSTANT");
  IElementType tGVAR = t("GVAR");
  IElementType tIVAR = t("IVAR");
  IElementType tCVAR = t("CVAR");
  IElementType tLABEL = t("LABEL");
  IElementType tLABEL_END = t("LABEL_END");
  IElementType tSYMBEG = t("SYMBEG");
  IElementType tINTEGER = t("INTEGER");
  IElementType tFLOAT = t("FLOAT");
  IElementType tCHARACTER = t("CHARACTER");

  IElementType tSTRING_BEG = t("STRING_BEG");
  IElementType tDOUBLE_QUOTED_STRING_BEG = t("DOUBLE_QUOTED_STRING_BEG");
  IElementType tXSTRING_BEG = t("XSTRING_BEG");
  IElementType tWORDS_BEG = t("WORDS_BEG");
  IElementType tDWORDS_BEG = t("DWORDS_BEG");
  IElementType tSYMBOLS_BEG = t("SYMBOLS_BEG");
  IElementType tDSYMBOLS_BEG = t("DSYMBOLS_BEG");
  IElementType tSTRING_CONTENT = t("STRING_CONTENT");
  IElementType tSTRING_DBEG = t("STRING_DBEG");
  IElementType tSTRING_DEND = t("STRING_DEND");
  IElementType tSTRING_END = t("STRING_END");
  IElementType tREGEXP_BEG = t("REGEXP_BEG");
  IElementType tREGEXP_END = t("REGEXP_END");
  IElementType tHEREDOC_BEG = t("HEREDOC_BEG");
  IElementType tHEREDOC_CONTENT = t("HEREDOC_CONTENT");
  IElementType tHEREDOC_END = t("HEREDOC_END");

  IElementType kALIAS = t("alias");
  IElementType kAND = t("and");
  IElementType kBEGIN = t("begin");
  IElementType kBEGIN_UPPER = t("BEGIN");
  IElementType kBREAK = t("break");
  IElementType kCASE = t("case");
  IElementType kCLASS = t("class");
  IElementType kDEF = t("def");
  IElementType kDEFINED = t("defined?");
  IElementType kDO = t("do");
  IElementType kELSE = t("else");
  IElementType kELSIF = t("elsif");
  IElementType kEND = t("end");
  IElementType kEND_UPPER = t("END");
  IElementType kENSURE = t("ensure");
  IElementType kFALSE = t("false");
  IElementType kFOR = t("for");
  IElementType kIF = t("if");
  IElementType kIN = t("in");
  IElementType kMODULE = t("module");
  IElementType kNEXT = t("next");
  IElementType kNIL = t("nil");
  IElementType kNOT = t("not");
  IElementType kOR = t("or");
  IElementType kREDO = t("redo");
  IElementType kRESCUE = t("rescue");
  IElementType kRETRY = t("retry");
  IElementType kRETURN = t("return");
  IElementType kSELF = t("self");
  IElementType kSUPER = t("super");
  IElementType kTHEN = t("then");
  IElementType kTRUE = t("true");
  IElementType kUNDEF = t("undef");
  IElementType kUNLESS = t("unless");
  IElementType kUNTIL = t("until");
  IElementType kWHEN = t("when");
  IElementType kWHILE = t("while");
  IElementType kYIELD = t("yield");
  IElementType k__FILE__ = t("__FILE__");
  IElementType k__LINE__ = t("__LINE__");
  IElementType k__ENCODING__ = t("__ENCODING__");

  IElementType tLPAREN = t("(");
  IElementType tRPAREN = t(")");
  IElementType tLBRACK = t("[");
  IElementType tRBRACK = t("]");
  IElementType tLBRACE = t("{");
  IElementType tRBRACE = t("}");
  IElementType tCOMMA = t(",");
  IElementType tSEMICOLON = t(";");
  IElementType tDOT = t(".");
  IElementType tAMPER_DOT = t("&.");
  IElementType tCOLON2 = t("::");
  IElementType tCOLON = t(":");
  IElementType tQUESTION = t("?");
  IElementType tASSOC = t("=>");
  IElementType tLAMBDA = t("->");
  IElementType tDOT2 = t("..");
  IElementType tDOT3 = t("...");
  IElementType tAREF = t("[]");
  IElementType tASET = t("[]=");
  IElementType tUPLUS = t("+@");
  IElementType tUMINUS = t("-@");

  IElementType tPOW = t("**");
  IElementType tMULT = t("*");
  IElementType tDIV = t("/");
  IElementType tPERC = t("%");
  IElementType tPLUS = t("+");
  IElementType tMINUS = t("-");
  IElementType tLSHFT = t("<<");
  IElementType tRSHFT = t(">>");
  IElementType tBIT_AND = t("&");
  IElementType tPIPE = t("|");
  IElementType tXOR = t("^");
  IElementType tTILDE = t("~");
  IElementType tNOT = t("!");
  IElementType tNEQ = t("!=");
  IElementType tNMATCH = t("!~");
  IElementType tMATCH = t("=~");
  IElementType tEQ = t("==");
  IElementType tEQQ = t("===");
  IElementType tCMP = t("<=>");
  IElementType tLT = t("<");
  IElementType tLEQ = t("<=");
  IElementType tGT = t(">");
  IElementType tGEQ = t(">=");
  IElementType tANDOP = t("&&");
  IElementType tOROP = t("||");
  IElementType tASSGN = t("=");

  IElementType tPOW_ASGN = t("**=");
  IElementType tMULT_ASGN = t("*=");
  IElementType tDIV_ASGN = t("/=");
  IElementType tPERC_ASGN = t("%=");
  IElementType tPLUS_ASGN = t("+=");
  IElementType tMINUS_ASGN = t("-=");
  IElementType tLSHFT_ASGN = t("<<=");
  IElementType tRSHFT_ASGN = t(">>=");
  IElementType tBIT_AND_ASGN = t("&=");
  IElementType tBIT_OR_ASGN = t("|=");
  IElementType tXOR_ASGN = t("^=");
  IElementType tANDOP_ASGN = t("&&=");
  IElementType tOROP_ASGN = t("||=");

  private static IElementType t(String name) {
    return new IElementType(name, RubyLanguage.INSTANCE);
  }
}
