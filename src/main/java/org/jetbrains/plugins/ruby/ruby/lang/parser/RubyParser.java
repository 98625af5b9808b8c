/*
 * Parses a Ruby token stream into a tree by recursive descent, building nodes with PsiBuilder
 * markers. statements calls stmt, which descends through and/or, not, assignment, ternary, the
 * binary precedence levels, unary operators, postfix chains and primary constructs. Token checks
 * go through tt(), which first consumes the bodies of heredocs opened earlier on the line. Most
 * nodes close through done(), which records their type in myLast so later steps can ask whether
 * the previous node is assignable or callable. Context flags for do, brace blocks after commands
 * and pipe delimiters are saved and restored around nested constructs. A set of known locals
 * decides whether a bare identifier may take command arguments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.*;
import static org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes.*;

public class RubyParser implements PsiParser {
  /**
   * Tokens that end a nested statement list: closing and clause keywords, closing brackets and the
   * end of a string interpolation.
   */
  private static final TokenSet STOPS = TokenSet.create(kEND, kELSE, kELSIF, kWHEN, kIN, kRESCUE, kENSURE, kTHEN,
    tRBRACE, tRPAREN, tRBRACK, tSTRING_DEND);
  /**
   * An assignment using any of these operators becomes OP_ASGN instead of ASSIGNMENT.
   */
  private static final TokenSet OP_ASGNS = TokenSet.create(tPOW_ASGN, tMULT_ASGN, tDIV_ASGN, tPERC_ASGN, tPLUS_ASGN,
    tMINUS_ASGN, tLSHFT_ASGN, tRSHFT_ASGN, tBIT_AND_ASGN, tBIT_OR_ASGN, tXOR_ASGN, tANDOP_ASGN, tOROP_ASGN);
  /**
   * These keywords turn a statement into its modifier form when they follow it on the same line.
   */
  private static final TokenSet MODIFIERS = TokenSet.create(kIF, kUNLESS, kWHILE, kUNTIL, kRESCUE);
  /**
   * Tokens that can begin an operand. They decide whether an optional value, command argument or
   * multiple-assignment item follows.
   */
  private static final TokenSet VALUE_START = TokenSet.create(tIDENTIFIER, tFID, tCONSTANT, tGVAR, tIVAR, tCVAR,
    tINTEGER, tFLOAT, tCHARACTER, tSTRING_BEG, tDOUBLE_QUOTED_STRING_BEG, tXSTRING_BEG, tWORDS_BEG, tDWORDS_BEG,
    tSYMBOLS_BEG, tDSYMBOLS_BEG, tREGEXP_BEG, tHEREDOC_BEG, tSYMBEG, tLABEL, tLAMBDA, tNOT, tTILDE, kNIL, kTRUE,
    kFALSE, kSELF, k__FILE__, k__LINE__, k__ENCODING__, kDEF, kNOT, kDEFINED, kSUPER, kYIELD, kCASE, kBEGIN);
  /**
   * These tokens start a value but can also be binary operators or postfix brackets, so
   * commandArgStart checks the surrounding spaces before taking them as an argument.
   */
  private static final TokenSet PREFIXES = TokenSet.create(tMINUS, tPLUS, tMULT, tPOW, tBIT_AND, tCOLON2, tLBRACK, tLPAREN);
  private static final TokenSet SPACES = TokenSet.create(tWHITE_SPACE, tEOL, tLINE_CONTINUATION, TLINE_COMMENT, TBLOCK_COMMENT);
  /**
   * Node types allowed left of = or before the comma of a multiple assignment. They are checked
   * against myLast, the type of the most recently closed node.
   */
  private static final TokenSet ASSIGNABLE = TokenSet.create(IDENTIFIER, INSTANCE_VARIABLE, CLASS_VARIABLE, GLOBAL,
    CONSTANT, COLON2, COLON3, DOT_REFERENCE, ARRAY_INDEXING);
  /**
   * A brace or do block attaches as a BLOCK_CALL only after one of these node types.
   */
  private static final TokenSet CALLS = TokenSet.create(IDENTIFIER, DOT_REFERENCE, CALL, SUPER, LAMBDA_CALL);
  /**
   * Operator tokens accepted as method names after a dot and in def, alias, undef and symbols.
   */
  private static final TokenSet OPERATORS = TokenSet.create(tAREF, tASET, tUPLUS, tUMINUS, tPOW, tMULT, tDIV, tPERC,
    tPLUS, tMINUS, tLSHFT, tRSHFT, tBIT_AND, tPIPE, tXOR, tTILDE, tNOT, tNEQ, tNMATCH, tMATCH, tEQ, tEQQ, tCMP, tLT,
    tLEQ, tGT, tGEQ);
  private static final TokenSet PARAM_START = TokenSet.create(tIDENTIFIER, tLABEL, tMULT, tPOW, tBIT_AND, tDOT3);
  /**
   * Binary precedence from lowest to highest: index 0 holds ranges, 8 holds + and -, 9 holds * /
   * %, and the last index holds **. binary() searches upward from its level, so an operator at a
   * lower index ends the operand.
   */
  private static final TokenSet[] LEVELS = {TokenSet.create(tDOT2, tDOT3), TokenSet.create(tOROP),
    TokenSet.create(tANDOP), TokenSet.create(tCMP, tEQ, tEQQ, tNEQ, tMATCH, tNMATCH), TokenSet.create(tLT, tLEQ, tGT, tGEQ),
    TokenSet.create(tPIPE, tXOR), TokenSet.create(tBIT_AND), TokenSet.create(tLSHFT, tRSHFT), TokenSet.create(tPLUS, tMINUS),
    TokenSet.create(tMULT, tDIV, tPERC), TokenSet.create(tPOW)};
  /**
   * One past the last level, meaning no operator was found. POW - 1 is the index of **.
   */
  private static final int POW = LEVELS.length;
  /**
   * Tokens that form a whole node by themselves, mapped to that node's type. A character literal
   * becomes STRING.
   */
  private static final Map<IElementType, IElementType> SINGLE = Map.of(tGVAR, GLOBAL, tIVAR, INSTANCE_VARIABLE,
    tCVAR, CLASS_VARIABLE, kNIL, PSEUDO_CONSTANT, kTRUE, PSEUDO_CONSTANT, kFALSE, PSEUDO_CONSTANT, kSELF, PSEUDO_CONSTANT,
    tINTEGER, INTEGER, tFLOAT, FLOAT, tCHARACTER, STRING);
  /**
   * Opening tokens of delimited literals, mapped to the node type that string() gives them.
   */
  private static final Map<IElementType, IElementType> LITERALS = Map.of(tXSTRING_BEG, XSTRING, tWORDS_BEG, WORDS,
    tDWORDS_BEG, DWORDS, tSYMBOLS_BEG, SYMBOLS, tDSYMBOLS_BEG, DSYMBOLS, tREGEXP_BEG, REGEXP);

  /**
   * Set by parse, so one instance parses one input at a time.
   */
  private PsiBuilder b;
  /**
   * myLast is the type of the last node closed by done(), and myLastText is the text of the last
   * token wrapped by token().
   */
  private IElementType myLast;
  private String myLastText;
  /**
   * myLastCommand keeps a following { from becoming the block of a command call. myNoDo gives do
   * to an enclosing command or loop header. myNoPipe makes | end block parameters instead of
   * acting as an operator.
   */
  private boolean myLastCommand, myNoDo, myNoPipe;
  /**
   * Count of heredoc openers whose bodies tt() has not consumed yet.
   */
  private int myHeredocs;
  /**
   * Names known as locals in the current scope. An identifier in this set is never parsed as a
   * command call with arguments.
   */
  private Set<String> myLocals = new HashSet<>();
  /**
   * myBody is the first heredoc body consumed since the last real token, and myAfterBody holds the
   * markers opened after it. done() ends every other marker before that body.
   */
  private Marker myBody;
  private final Set<Marker> myAfterBody = Collections.newSetFromMap(new IdentityHashMap<>());

  public RubyParser(@NotNull LanguageLevel level) {
  }

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    b = builder;
    final Marker file = mark();
    final Marker statements = mark();
    // Top-level mode: stop tokens do not end the list here, so a stray end is reported instead of
    // ending the parse.
    statements(true);
    statements.done(COMPSTMT);
    // The greedy binders attach leading and trailing whitespace and comments to the top COMPSTMT
    // rather than leaving them outside it.
    statements.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, WhitespacesBinders.GREEDY_RIGHT_BINDER);
    file.done(root);
    return b.getTreeBuilt();
  }

  /**
   * Returns the current token type after consuming pending heredoc bodies. A body starts when a
   * heredoc is pending and the token is heredoc content, a heredoc end, or an interpolation at the
   * start of a line; each body uses up one pending count. With two openers on one line, myHeredocs
   * is 2 and the loop builds two HEREDOC_BODY nodes in a row.
   */
  private IElementType tt() {
    IElementType t = b.getTokenType();
    final IElementType last = myLast;
    final boolean command = myLastCommand;
    Marker first = null;
    while (myHeredocs > 0 && (t == tHEREDOC_CONTENT || t == tHEREDOC_END || t == tSTRING_DBEG && b.rawLookup(-1) == tEOL)) {
      myHeredocs--;
      final Marker body = b.mark();
      if (first == null) first = body;
      while ((t = b.getTokenType()) == tHEREDOC_CONTENT || t == tSTRING_DBEG) {
        if (t == tSTRING_DBEG) subst(); else b.advanceLexer();
      }
      if (t == tHEREDOC_END) b.advanceLexer();
      body.done(HEREDOC_BODY);
      t = b.getTokenType();
      // Parsing an interpolation changes myLast and myLastCommand, so both are restored. The
      // ASSIGNABLE and CALLS checks then still see the node before the heredoc.
      myLast = last;
      myLastCommand = command;
    }
    // Remembers the first body so that nodes opened before it can end ahead of it. Tracking of
    // markers opened after a body starts again empty.
    if (first != null) {
      myAfterBody.clear();
      myBody = first;
    }
    return t;
  }

  /**
   * Once a real token is consumed, any node closed later also spans the body before it, so the
   * heredoc bookkeeping is reset.
   */
  private void advance() {
    b.advanceLexer();
    myBody = null;
    myAfterBody.clear();
  }

  /**
   * A marker opened after a heredoc body starts past it, so it is recorded and done() closes it
   * normally.
   */
  private Marker mark() {
    final Marker m = b.mark();
    if (myBody != null) myAfterBody.add(m);
    return m;
  }

  private boolean at(IElementType type) {
    return tt() == type;
  }

  private boolean expect(IElementType type, String what) {
    if (at(type)) {
      advance();
      return true;
    }
    b.error(what + " expected");
    return false;
  }

  /**
   * True when a line break separates the current token from the previous significant one. It calls
   * tt() first so pending bodies are consumed, then scans raw tokens backwards past spaces, line
   * continuations and line comments. A block comment counts as a break.
   */
  private boolean nl() {
    tt();
    for (int i = -1; ; i--) {
      final IElementType t = b.rawLookup(i);
      if (t == tEOL || t == TBLOCK_COMMENT) return true;
      if (t != tWHITE_SPACE && t != tLINE_CONTINUATION && t != TLINE_COMMENT) return false;
    }
  }

  private boolean spaceBefore() {
    return SPACES.contains(b.rawLookup(-1));
  }

  /**
   * Tells whether an optional operand follows on the same line, as after return, rescue, a range
   * operator or a label.
   */
  private boolean valueStart() {
    final IElementType t = tt();
    return !nl() && (VALUE_START.contains(t) || PREFIXES.contains(t) || t == tLBRACE || t == tDOT2 || t == tDOT3);
  }

  /**
   * A prefix token starts command arguments only with a space before it and, except for (, no
   * space after it. puts -x passes -x and a - x stays a subtraction. foo [1] passes an array,
   * while foo[1] falls through to indexing in postfix.
   */
  private boolean commandArgStart() {
    final IElementType t = tt();
    if (nl()) return false;
    if (PREFIXES.contains(t)) return spaceBefore() && (t == tLPAREN || !SPACES.contains(b.rawLookup(1)));
    return VALUE_START.contains(t);
  }

  /**
   * If a heredoc body was consumed and this marker opened before it, the node ends before the body
   * so the body stays outside it. Closing also clears myLastCommand, so callArgs sets it again
   * after closing a command call.
   */
  private Marker done(Marker m, IElementType type) {
    if (myBody != null && !myAfterBody.contains(m)) m.doneBefore(type, myBody); else m.done(type);
    myLast = type;
    myLastCommand = false;
    return m;
  }

  /**
   * Saves the token text for target() and primary().
   */
  private Marker token(IElementType type) {
    final Marker m = mark();
    myLastText = b.getTokenText();
    advance();
    return done(m, type);
  }

  /**
   * A token that cannot start a statement gets its own error node and is skipped, so the loop
   * always moves forward.
   */
  private void statements(boolean top) {
    while (true) {
      IElementType t = tt();
      if (t == tSEMICOLON) {
        advance();
        continue;
      }
      if (t == null || !top && STOPS.contains(t)) return;
      final Marker s = stmt();
      if (s == null) {
        final Marker error = mark();
        advance();
        error.error("Unexpected " + t);
        continue;
      }
      // For input such as 1 2, the 1 and everything after it up to the line end, ';' or a stop
      // token are wrapped in INVALID_STATEMENT, with an error over the tail.
      if ((t = tt()) != null && t != tSEMICOLON && !nl() && (top || !STOPS.contains(t))) {
        final Marker statement = s.precede();
        final Marker error = mark();
        do {
          // Tokens that cannot start a statement are skipped one at a time to guarantee progress.
          if (stmt() == null) advance();
        }
        while ((t = tt()) != null && t != tSEMICOLON && !nl() && !STOPS.contains(t));
        error.error("Line break or ';' expected");
        done(statement, INVALID_STATEMENT);
      }
    }
  }

  /**
   * A nested body clears myNoDo so a do block inside, for example, a loop body attaches to its
   * call normally.
   */
  private void compstmt() {
    final boolean noDo = myNoDo;
    myNoDo = false;
    final Marker m = mark();
    statements(false);
    done(m, COMPSTMT);
    myNoDo = noDo;
  }

  /**
   * A body with optional rescue clauses, else and ensure, as used by begin, def, class, module and
   * do blocks.
   */
  private void bodyStatement() {
    final Marker m = mark();
    compstmt();
    while (at(kRESCUE)) {
      final Marker rescue = mark();
      advance();
      // Parses an optional list of exception classes, then => with a variable that becomes a known
      // local.
      if (valueStart()) listOf(null, false);
      if (at(tASSOC)) {
        advance();
        target(postfix(primary()));
      }
      if (at(kTHEN)) advance();
      compstmt();
      done(rescue, RESCUE_BLOCK);
    }
    clause(kELSE, ELSE);
    clause(kENSURE, ENSURE);
    done(m, BODY_STATEMENT);
  }

  private void clause(IElementType keyword, IElementType type) {
    if (at(keyword)) {
      final Marker m = mark();
      advance();
      compstmt();
      done(m, type);
    }
  }

  /**
   * A leading * can only start a multiple assignment. An expression followed by a comma becomes
   * the first target only if its node is assignable, as in a, b = 1, 2.
   */
  private @Nullable Marker stmt() {
    Marker s;
    if (at(tMULT)) {
      s = mlhs(mlhsItem());
    }
    else {
      s = exprStmt(true);
      if (s == null) return null;
      if (at(tCOMMA) && ASSIGNABLE.contains(myLast)) s = mlhs(s);
    }
    IElementType t;
    // Modifiers chain left to right on the same line: a if b while c wraps IF_MOD(a, b) in
    // WHILE_MOD.
    while (MODIFIERS.contains(t = tt()) && !nl()) {
      final Marker m = s.precede();
      advance();
      need(exprStmt(false));
      s = done(m, t == kIF ? IF_MOD : t == kUNLESS ? UNLESS_MOD : t == kWHILE ? WHILE_MOD : t == kUNTIL ? UNTIL_MOD : RESCUE_MOD);
    }
    return s;
  }

  /**
   * Builds MULTIPLE_ASSIGNMENT(MLHS(targets), values) around an already parsed first target by
   * preceding its marker twice.
   */
  private Marker mlhs(Marker first) {
    target(first);
    final Marker list = first.precede();
    mlhsTail();
    done(list, MLHS);
    final Marker m = list.precede();
    if (expect(tASSGN, "'='")) rhs(true);
    return done(m, MULTIPLE_ASSIGNMENT);
  }

  private void mlhsTail() {
    while (at(tCOMMA)) {
      advance();
      mlhsItem();
    }
  }

  /**
   * Parses *name with an optional name, a parenthesized nested list, or an assignable expression.
   * Returns null when no target can start here.
   */
  private Marker mlhsItem() {
    if (at(tMULT)) {
      final Marker m = mark();
      advance();
      if (VALUE_START.contains(tt())) target(postfix(primary()));
      return done(m, ARRAY_TO_ARGUMENTS);
    }
    else if (at(tLPAREN)) {
      final Marker nested = mark();
      advance();
      mlhsItem();
      mlhsTail();
      expect(tRPAREN, "')'");
      return done(nested, MLHS);
    }
    if (!VALUE_START.contains(tt()) && !at(tCOLON2)) return null;
    final Marker m = postfix(primary());
    target(m);
    return m;
  }

  /**
   * When the last closed node is a bare identifier, its name becomes a local, so later uses are
   * not parsed as command calls.
   */
  private void target(@Nullable Marker m) {
    if (need(m) && myLast == IDENTIFIER) myLocals.add(myLastText);
  }

  private boolean need(@Nullable Marker m) {
    if (m == null) b.error("Expression expected");
    return m != null;
  }

  /**
   * Parses one argument, or with list set a comma list such as return 1, 2.
   */
  private void rhs(boolean list) {
    final Marker first = arg();
    if (first == null) {
      b.error("Expression expected");
    }
    else if (list && at(tCOMMA)) {
      final Marker m = first.precede();
      while (at(tCOMMA)) {
        advance();
        need(arg());
      }
      done(m, LIST_OF_EXPRESSIONS);
    }
  }

  /**
   * Lowest precedence: and/or group left on one line, so a and b or c gives BOOL_OR(BOOL_AND(a,
   * b), c).
   */
  private @Nullable Marker exprStmt(boolean statement) {
    Marker left = notExpr(statement);
    IElementType t;
    while (left != null && ((t = tt()) == kAND || t == kOR) && !nl()) {
      final Marker m = left.precede();
      advance();
      need(notExpr(false));
      left = done(m, t == kAND ? BOOL_AND : BOOL_OR);
    }
    return left;
  }

  private @Nullable Marker notExpr(boolean statement) {
    if (!at(kNOT)) return expr(statement);
    final Marker m = mark();
    advance();
    need(notExpr(false));
    return done(m, NOT);
  }

  private @Nullable Marker expr(boolean statement) {
    return assignment(ternary(), statement);
  }

  /**
   * Assigns only when = or a compound operator follows and the last closed node is assignable. The
   * target becomes a local before the right side is parsed. The right side goes through arg back
   * to assignment, so a = b = c nests to the right.
   */
  private @Nullable Marker assignment(@Nullable Marker left, boolean statement) {
    final IElementType t = tt();
    if (left == null || t != tASSGN && !OP_ASGNS.contains(t) || !ASSIGNABLE.contains(myLast)) return left;
    target(left);
    final Marker m = left.precede();
    advance();
    // Wraps the value so a trailing rescue covers only it: a = b rescue c gives ASSIGNMENT(a,
    // RESCUE_MOD(b, c)). Without rescue the marker is dropped.
    final Marker value = mark();
    // Only statement-level assignments take a comma list, as in a = 1, 2.
    rhs(statement);
    if (at(kRESCUE) && !nl()) {
      advance();
      need(arg());
      done(value, RESCUE_MOD);
    }
    else value.drop();
    return done(m, t == tASSGN ? ASSIGNMENT : OP_ASGN);
  }

  /**
   * Both branches are ternaries, so nested conditionals group to the right. A ? on a new line does
   * not continue the condition.
   */
  private @Nullable Marker ternary() {
    final Marker cond = binary(0);
    if (cond == null || !at(tQUESTION) || nl()) return cond;
    final Marker m = cond.precede();
    advance();
    need(ternary());
    if (expect(tCOLON, "':'")) need(ternary());
    return done(m, TERNARY);
  }

  /**
   * Precedence climbing that takes the lowest level at or above level holding the next token.
   * Right operands are parsed one level higher, so 1 - 2 - 3 gives ((1 - 2) - 3). In 1 + 2 * 3, +
   * is at level 8 and its right side at level 9 takes 2 * 3.
   */
  private @Nullable Marker binary(int level) {
    Marker left = unary();
    while (left != null) {
      final IElementType t = tt();
      int p = level;
      while (p < POW && !LEVELS[p].contains(t)) p++;
      // A line break ends the expression. Inside block parameters, | closes the list instead of
      // being an operator.
      if (p == POW || nl() || t == tPIPE && myNoPipe) break;
      final Marker m = left.precede();
      advance();
      // The range end is optional and parsed at level 1, so 1.. is accepted and ranges do not
      // chain.
      if (p == 0) {
        if (valueStart()) binary(1);
      }
      else if (assignment(binary(t == tPOW ? p : p + 1), false) == null) {
        b.error("Expression expected");
      }
      left = done(m, p == 0 ? RANGE : t == tOROP ? BOOL_OR : t == tANDOP ? BOOL_AND : BINARY_EXPRESSION);
    }
    return left;
  }

  private @Nullable Marker unary() {
    final IElementType t = tt();
    // Unary minus takes its operand at the ** level, so -2 ** 2 groups as -(2 ** 2). The other
    // prefixes take only a unary operand.
    if (t != tNOT && t != tTILDE && t != tPLUS && t != tMINUS && t != kDEFINED) return postfix(primary());
    final Marker m = mark();
    advance();
    need(t == tMINUS ? binary(POW - 1) : unary());
    return done(m, t == tNOT ? NOT : t == kDEFINED ? DEFINED : UNARY);
  }

  private @Nullable Marker arg() {
    final IElementType t = tt();
    // The operand after * or & may be omitted, as in anonymous forwarding.
    if (t != tMULT && t != tBIT_AND) return expr(false);
    final Marker m = mark();
    advance();
    if (valueStart()) expr(false);
    return done(m, t == tMULT ? ARRAY_TO_ARGUMENTS : BLOCK_TO_ARGUMENTS);
  }

  /**
   * Reads items until closer or end of input. With assocs, labels, **splats and key => value pairs
   * are accepted, and a label's value may be omitted. With hash, an ASSOC_LIST opens at the first
   * key-value item.
   */
  private void list(@Nullable IElementType closer, boolean hash, boolean assocs) {
    Marker assocList = null;
    while (tt() != null && tt() != closer) {
      Marker item;
      boolean assoc = assocs;
      if (assocs && at(tLABEL)) {
        item = mark();
        token(ASSOC_KEY);
        expect(tLABEL_END, "':'");
        if (tt() != tCOMMA && tt() != closer && valueStart()) expr(false);
        done(item, ASSOC);
      }
      else if (assocs && at(tPOW)) {
        item = mark();
        advance();
        need(expr(false));
        done(item, KEYWORD_SPLAT);
      }
      else {
        item = arg();
        if (item == null) {
          b.error("Expression expected");
          break;
        }
        // "key": value counts only when the colon follows the string with no space.
        if (assocs && (at(tASSOC) || at(tCOLON) && (myLast == STRING || myLast == DSTRING) && !spaceBefore())) {
          item = item.precede();
          advance();
          need(expr(false));
          done(item, ASSOC);
        }
        else {
          assoc = false;
        }
      }
      if (assoc && hash && assocList == null) assocList = item.precede();
      // A missing comma ends the list, and the caller then expects the closer.
      if (!at(tCOMMA)) break;
      // Closes the ASSOC_LIST before a following , &block, so in f(a: 1, &b) the &b stays outside
      // it.
      if (assocList != null && b.lookAhead(1) == tBIT_AND) {
        done(assocList, ASSOC_LIST);
        assocList = null;
      }
      advance();
    }
    if (assocList != null) done(assocList, ASSOC_LIST);
  }

  private void listOf(@Nullable IElementType closer, boolean assocs) {
    final Marker m = mark();
    list(closer, true, assocs);
    done(m, LIST_OF_EXPRESSIONS);
  }

  /**
   * myNoDo is set so that in foo bar do ... end the block attaches to foo, not bar.
   */
  private void commandArgs() {
    final boolean noDo = myNoDo;
    myNoDo = true;
    listOf(null, true);
    myNoDo = noDo;
  }

  /**
   * Parentheses delimit the arguments, so do blocks are allowed inside them even within a loop
   * header.
   */
  private void parenArgs() {
    final boolean noDo = myNoDo;
    myNoDo = false;
    advance();
    listOf(tRPAREN, true);
    expect(tRPAREN, "')'");
    myNoDo = noDo;
  }

  /**
   * A ( right after the name makes a parenthesized CALL. foo (1) goes through commandArgStart and
   * passes (1) as an argument. primary turns command off for known locals.
   */
  private Marker callArgs(Marker name, boolean command) {
    if (at(tLPAREN) && !spaceBefore()) {
      final Marker call = name.precede();
      parenArgs();
      return done(call, CALL);
    }
    if (!command || !commandArgStart()) return name;
    final Marker call = name.precede();
    commandArgs();
    done(call, CALL);
    // Set after done() so the postfix loop does not attach a following { to this command.
    myLastCommand = true;
    return call;
  }

  /**
   * Repeatedly extends m with calls, constant paths, indexing and blocks. Returns null only when m
   * is null.
   */
  private @Nullable Marker postfix(@Nullable Marker m) {
    while (m != null) {
      final IElementType t = tt();
      // A . or &. may start a new line to continue a chain, but :: must stay on the same line.
      if (t == tDOT || t == tAMPER_DOT || t == tCOLON2 && !nl()) {
        final Marker ref = m.precede();
        advance();
        final IElementType n = tt();
        if (n == tLPAREN) {
          parenArgs();
          m = done(ref, LAMBDA_CALL);
        }
        else if (t == tCOLON2 && n == tCONSTANT && !(b.lookAhead(1) == tLPAREN && b.rawLookup(1) == tLPAREN)) {
          token(CONSTANT);
          m = done(ref, COLON2);
        }
        else {
          if (n == tIDENTIFIER || n == tFID || n == tCONSTANT || OPERATORS.contains(n)) token(n == tCONSTANT ? CONSTANT : IDENTIFIER);
          else b.error("Method name expected");
          m = callArgs(done(ref, DOT_REFERENCE), true);
        }
      }
      else if (t == tLBRACK && !nl()) {
        final Marker index = m.precede();
        advance();
        listOf(tRBRACK, true);
        expect(tRBRACK, "']'");
        m = done(index, ARRAY_INDEXING);
      }
      else if (CALLS.contains(myLast) && !nl() && (t == tLBRACE && !myLastCommand || t == kDO && !myNoDo)) {
        final Marker call = m.precede();
        codeBlock();
        m = done(call, BLOCK_CALL);
      }
      else {
        return m;
      }
    }
    return null;
  }

  /**
   * The block sees a copy of the outer locals, so names it introduces are forgotten afterwards. do
   * blocks allow rescue and ensure through bodyStatement; brace blocks do not.
   */
  private void codeBlock() {
    final Set<String> locals = myLocals;
    myLocals = new HashSet<>(locals);
    final boolean noDo = myNoDo, brace = at(tLBRACE);
    myNoDo = false;
    final Marker m = mark();
    advance();
    // || is one token and becomes an empty parameter list.
    if (at(tOROP)) {
      token(BLOCK_ARGUMENT_LIST);
    }
    else if (at(tPIPE)) {
      final Marker params = mark();
      advance();
      final boolean noPipe = myNoPipe;
      myNoPipe = true;
      params(tPIPE);
      // Names after ; inside the pipes are block-local variables.
      if (at(tSEMICOLON)) {
        advance();
        params(tPIPE);
      }
      myNoPipe = noPipe;
      expect(tPIPE, "'|'");
      done(params, BLOCK_ARGUMENT_LIST);
    }
    if (brace) compstmt(); else bodyStatement();
    expect(brace ? tRBRACE : kEND, brace ? "'}'" : "'end'");
    done(m, brace ? BRACE_CODE_BLOCK : DO_CODE_BLOCK);
    myNoDo = noDo;
    myLocals = locals;
  }

  /**
   * Parses comma-separated parameters. With closer null, as in def foo a, b, an unknown token ends
   * the list silently.
   */
  private void params(@Nullable IElementType closer) {
    do {
      final IElementType t = tt();
      if (t == closer || t == null) return;
      final Marker p = mark();
      IElementType type = ARGUMENT;
      if (t == tMULT || t == tPOW || t == tBIT_AND) {
        advance();
        // **nil is accepted in place of a name. Otherwise the name is optional, so a bare * ** or
        // & is allowed.
        if (t == tPOW && at(kNIL)) advance(); else paramName();
        type = t == tMULT ? ARRAY_ARGUMENT : t == tPOW ? HASH_ARGUMENT : BLOCK_ARGUMENT;
      }
      else if (t == tDOT3) {
        advance();
        type = FORWARD_ARGUMENT;
      }
      else if (t == tLABEL) {
        paramName();
        expect(tLABEL_END, "':'");
        if (tt() != tCOMMA && tt() != closer && valueStart()) expr(false);
        type = KEYWORD_ARGUMENT;
      }
      else if (t == tIDENTIFIER) {
        paramName();
        if (at(tASSGN)) {
          advance();
          if (expr(false) == null) b.error("Default value expected");
          type = PREDEFINED_ARGUMENT;
        }
      }
      else if (t == tLPAREN) {
        advance();
        params(tRPAREN);
        expect(tRPAREN, "')'");
        type = MLHS;
      }
      else {
        p.drop();
        if (closer != null) b.error("Parameter expected");
        return;
      }
      done(p, type);
    }
    while (at(tCOMMA) && advanceTrue());
  }

  private boolean advanceTrue() {
    advance();
    return true;
  }

  /**
   * Parameters become locals of the scope that def, lambda or codeBlock set up.
   */
  private void paramName() {
    if (at(tIDENTIFIER) || at(tLABEL)) {
      myLocals.add(b.getTokenText());
      token(IDENTIFIER);
    }
  }

  /**
   * Parses one primary construct at the current token, or returns null when none starts here.
   */
  private @Nullable Marker primary() {
    final IElementType t = tt();
    if (t == null) return null;
    if (t == tIDENTIFIER || t == tFID) {
      final Marker id = token(IDENTIFIER);
      // A known local takes no command arguments, so after x = 1, x -1 is a subtraction while foo
      // -1 calls foo.
      return callArgs(id, !myLocals.contains(myLastText));
    }
    if (t == tCONSTANT) return callArgs(token(CONSTANT), true);
    if (SINGLE.containsKey(t)) return token(SINGLE.get(t));
    if (t == k__FILE__ || t == k__LINE__ || t == k__ENCODING__) return token(PSEUDO_CONSTANT);
    if (t == tSTRING_BEG || t == tDOUBLE_QUOTED_STRING_BEG) {
      final Marker first = string(t == tSTRING_BEG ? STRING : DSTRING);
      // Adjacent literals on one line, such as 'a' "b", form one STRINGS node.
      if ((!at(tSTRING_BEG) && !at(tDOUBLE_QUOTED_STRING_BEG)) || nl()) return first;
      final Marker all = first.precede();
      while ((at(tSTRING_BEG) || at(tDOUBLE_QUOTED_STRING_BEG)) && !nl()) string(at(tSTRING_BEG) ? STRING : DSTRING);
      return done(all, STRINGS);
    }
    if (LITERALS.containsKey(t)) return string(LITERALS.get(t));
    // Only the opener is consumed here; tt() reads the body once the rest of the line is parsed.
    if (t == tHEREDOC_BEG) {
      myHeredocs++;
      return token(HEREDOC);
    }
    final Marker m = mark();
    if (t == tSYMBEG) {
      advance();
      name(true);
      return done(m, SYMBOL);
    }
    if (t == kNOT) {
      m.drop();
      return notExpr(false);
    }
    // Brackets delimit the literal, so myNoDo is cleared inside. Only arrays group key-value items
    // into an inner ASSOC_LIST, because a brace literal is an ASSOC_LIST itself.
    if (t == tLBRACK || t == tLBRACE) {
      final boolean noDo = myNoDo;
      myNoDo = false;
      advance();
      list(t == tLBRACK ? tRBRACK : tRBRACE, t == tLBRACK, true);
      expect(t == tLBRACK ? tRBRACK : tRBRACE, t == tLBRACK ? "']'" : "'}'");
      myNoDo = noDo;
      return done(m, t == tLBRACK ? ARRAY : ASSOC_LIST);
    }
    if (t == tLPAREN) {
      advance();
      compstmt();
      expect(tRPAREN, "')'");
      return done(m, PARENTHESIZED);
    }
    if (t == tCOLON2) {
      advance();
      if (at(tCONSTANT)) token(CONSTANT); else b.error("Constant expected");
      return done(m, COLON3);
    }
    // Parses a beginless range such as ..5.
    if (t == tDOT2 || t == tDOT3) {
      advance();
      if (valueStart()) binary(1);
      return done(m, RANGE);
    }
    // Lambda parameters get their own copy of the locals, and codeBlock copies again for the body.
    if (t == tLAMBDA) {
      advance();
      final Set<String> locals = myLocals;
      myLocals = new HashSet<>(locals);
      paramList();
      if (at(tLBRACE) || at(kDO)) codeBlock(); else b.error("Block expected");
      myLocals = locals;
      return done(m, LAMBDA);
    }
    if (t == kDEF) return def(m);
    if (t == kCLASS || t == kMODULE) return classOrModule(m, t);
    // elsif is accepted only after if. end() handles else.
    if (t == kIF || t == kUNLESS) {
      advance();
      condition();
      compstmt();
      while (t == kIF && at(kELSIF)) {
        final Marker elsif = mark();
        advance();
        condition();
        compstmt();
        done(elsif, ELSIF);
      }
      return end(m, t == kIF ? IF : UNLESS, true);
    }
    // Loop headers set myNoDo so an optional do belongs to the loop, as in while x do ... end.
    if (t == kWHILE || t == kUNTIL || t == kFOR) {
      advance();
      final boolean noDo = myNoDo;
      myNoDo = true;
      if (t == kFOR) {
        // for variables are targets; several are wrapped in MLHS before in.
        final Marker first = postfix(primary());
        target(first);
        if (first != null && at(tCOMMA)) {
          final Marker vars = first.precede();
          while (at(tCOMMA)) {
            advance();
            target(postfix(primary()));
          }
          done(vars, MLHS);
        }
        expect(kIN, "'in'");
      }
      need(exprStmt(false));
      myNoDo = noDo;
      if (at(kDO)) advance();
      compstmt();
      return end(m, t == kWHILE ? WHILE : t == kUNTIL ? UNTIL : FOR, false);
    }
    // The subject is optional. when takes an expression list, and in takes a pattern list with
    // key-value items allowed.
    if (t == kCASE) {
      advance();
      if (valueStart()) exprStmt(false);
      while (at(tSEMICOLON)) advance();
      IElementType k;
      while ((k = tt()) == kWHEN || k == kIN) {
        final Marker when = mark();
        advance();
        if (k == kWHEN) listOf(null, false); else list(null, false, true);
        if (at(kTHEN)) advance();
        compstmt();
        done(when, k == kWHEN ? WHEN : IN);
      }
      return end(m, CASE, true);
    }
    if (t == kBEGIN) {
      advance();
      bodyStatement();
      expect(kEND, "'end'");
      return done(m, BEGIN_END_BLOCK);
    }
    // The value is optional and may be a comma list.
    if (t == kRETURN || t == kBREAK || t == kNEXT) {
      advance();
      if (valueStart()) rhs(true);
      return done(m, t == kRETURN ? RETURN : t == kBREAK ? BREAK : NEXT);
    }
    if (t == kREDO || t == kRETRY) {
      advance();
      return done(m, t == kREDO ? REDO : RETRY);
    }
    // super and yield take arguments like a call; with none they stand alone.
    if (t == kSUPER || t == kYIELD) {
      advance();
      if (at(tLPAREN) && !spaceBefore()) {
        parenArgs();
      }
      else if (commandArgStart()) {
        commandArgs();
      }
      return done(m, t == kSUPER ? SUPER : YIELD);
    }
    // alias takes two names; undef takes one or more, separated by commas.
    if (t == kALIAS || t == kUNDEF) {
      advance();
      name(false);
      if (t == kALIAS) name(false);
      while (t == kUNDEF && at(tCOMMA)) {
        advance();
        name(false);
      }
      return done(m, t == kALIAS ? ALIAS : UNDEF);
    }
    m.drop();
    return null;
  }

  /**
   * Inside a symbol a quoted string is allowed, as in :"a b"; elsewhere a symbol or global is. An
   * operator becomes OPERATION inside the FNAME.
   */
  private void name(boolean inSymbol) {
    final IElementType t = tt();
    if (inSymbol && (t == tSTRING_BEG || t == tDOUBLE_QUOTED_STRING_BEG)) {
      string(t == tSTRING_BEG ? STRING : DSTRING);
      return;
    }
    if (!inSymbol && t == tSYMBEG) {
      primary();
      return;
    }
    if (!inSymbol && t == tGVAR) {
      token(GLOBAL);
      return;
    }
    final Marker m = mark();
    if (OPERATORS.contains(t)) {
      token(OPERATION);
    }
    else if (t == tIDENTIFIER || t == tFID || t == tCONSTANT || t == tIVAR || t == tCVAR || t == tGVAR) {
      advance();
    }
    else {
      m.drop();
      b.error("Name expected");
      return;
    }
    done(m, FNAME);
  }

  private void condition() {
    if (exprStmt(false) == null) b.error("Condition expected");
    if (at(kTHEN)) advance();
  }

  private Marker end(Marker m, IElementType type, boolean withElse) {
    if (withElse) clause(kELSE, ELSE);
    expect(kEND, "'end'");
    return done(m, type);
  }

  /**
   * A method starts with empty locals because it does not see the enclosing scope. The outer set
   * is restored at the end.
   */
  private Marker def(Marker m) {
    advance();
    final Set<String> locals = myLocals;
    myLocals = new HashSet<>();
    IElementType type = METHOD;
    final IElementType t = tt();
    // A receiver is recognized only when a dot follows it, as in def self.x. It is wrapped in
    // CLASS_OBJECT.
    if (b.lookAhead(1) == tDOT && (t == kSELF || t == tIDENTIFIER || t == tCONSTANT || t == tIVAR || t == tCVAR || t == tGVAR)) {
      final Marker object = primary();
      if (object != null) done(object.precede(), CLASS_OBJECT);
      advance();
      type = SINGLETON_METHOD;
    }
    name(false);
    paramList();
    // For def f = expr, the single statement is wrapped in COMPSTMT and BODY_STATEMENT, giving the
    // same shape as a full body.
    if (at(tASSGN)) {
      advance();
      final Marker body = mark();
      final Marker statements = mark();
      need(stmt());
      done(statements, COMPSTMT);
      done(body, BODY_STATEMENT);
    }
    else {
      bodyStatement();
      expect(kEND, "'end'");
    }
    myLocals = locals;
    return done(m, type);
  }

  /**
   * With neither parenthesized nor bare same-line parameters, the marker is dropped and no
   * ARGUMENT_LIST is created.
   */
  private void paramList() {
    final Marker m = mark();
    if (at(tLPAREN)) {
      advance();
      params(tRPAREN);
      expect(tRPAREN, "')'");
    }
    else if (!nl() && PARAM_START.contains(tt())) {
      params(null);
    }
    else {
      m.drop();
      return;
    }
    done(m, ARGUMENT_LIST);
  }

  /**
   * class << obj gives OBJECT_CLASS. Otherwise the name may be a constant path, and a class may
   * name a superclass after <. Bodies start with empty locals.
   */
  private Marker classOrModule(Marker m, IElementType t) {
    advance();
    final Set<String> locals = myLocals;
    myLocals = new HashSet<>();
    IElementType type = t == kCLASS ? CLASS : MODULE;
    if (t == kCLASS && at(tLSHFT)) {
      advance();
      final Marker object = mark();
      need(expr(false));
      done(object, CLASS_OBJECT);
      type = OBJECT_CLASS;
    }
    else {
      if (postfix(primary()) == null) b.error("Name expected");
      if (t == kCLASS && at(tLT)) {
        final Marker superClass = mark();
        advance();
        need(expr(false));
        done(superClass, SUPER_CLASS);
      }
    }
    bodyStatement();
    expect(kEND, "'end'");
    myLocals = locals;
    return done(m, type);
  }

  /**
   * Consumes the opener, contents, interpolations and closing token. It reads token types straight
   * from the builder, so tt() does not consume heredoc bodies inside a literal.
   */
  private Marker string(IElementType type) {
    final Marker m = mark();
    advance();
    IElementType t;
    while ((t = b.getTokenType()) == tSTRING_CONTENT || t == tSTRING_DBEG) {
      if (t == tSTRING_DBEG) subst(); else advance();
    }
    if (t == tSTRING_END || t == tREGEXP_END) advance(); else b.error("End of literal expected");
    return done(m, type);
  }

  /**
   * Parses statements up to tSTRING_DEND, which is a stop token. The marker closes with
   * Marker.done directly, so myLast and heredoc ordering stay untouched.
   */
  private void subst() {
    final Marker m = mark();
    advance();
    compstmt();
    if (b.getTokenType() == tSTRING_DEND) advance(); else b.error("'}' expected");
    m.done(EXPR_SUBST);
  }
}
