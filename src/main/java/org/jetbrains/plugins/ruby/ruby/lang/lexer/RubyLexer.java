/*
 * Tokenizes Ruby source for the platform lexer API. The state is a context word plus a stack of
 * frames for open strings, regexps, heredocs and interpolated code. The low three bits of the
 * context hold a state such as BEG, END or FNAME, and higher bits hold flags. advance dispatches
 * on the top frame to the code, heredoc or string scanner. While frames are open, getState interns
 * a snapshot and returns SNAP_BASE plus its index, and start restores from that value.
 */
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.*;

public class RubyLexer extends Lexer {
  /**
   * Combined flags stay below SNAP_BASE, so any value from SNAP_BASE up is a snapshot index rather
   * than a context.
   */
  private static final int BEG = 0, END = 1, ARG = 2, FNAME = 3, DOT = 4, LABEL = 5;
  private static final int LABEL_OK = 8, DEF_RECV = 16, CLS = 32, SNAP_BASE = 64;
  /**
   * Frame kind bits. CODE marks an interpolation body and is compared as a whole value; the other
   * bits combine.
   */
  private static final int INTERP = 1, WORDS = 2, REGEXP = 4, HEREDOC = 8, CODE = 16;
  /**
   * Keywords after which an expression has ended. Surrounding spaces allow whole-word contains
   * checks.
   */
  private static final String VALUE_KEYWORDS = " self nil true false __FILE__ __LINE__ __ENCODING__ end redo retry ";

  /**
   * open is 0 for delimiters that do not nest. depth counts unmatched nested openers, or braces in
   * CODE frames. id is a heredoc's terminator, and open holds its marker.
   */
  private record Frame(int kind, char open, char close, int depth, String id) {
  }

  /**
   * Records compare by value, so identical states share one snapshot id.
   */
  private record Snap(int ctx, List<Frame> frames, List<Frame> pending) {
  }

  /**
   * Shared by all lexer instances and guarded by synchronizing on SNAPS; the table only grows.
   */
  private static final List<Snap> SNAPS = new ArrayList<>();
  private static final Map<Snap, Integer> SNAP_IDS = new HashMap<>();
  private static final Map<String, IElementType> KEYWORDS = new HashMap<>();
  private static final List<IElementType> OPS = new ArrayList<>();

  static {
    try {
      // Reflection over the token constants: fields whose names start with k become keywords keyed
      // by their text. Tokens whose text has no letters, digits or underscores become operators.
      for (Field f : RubyTokenTypes.class.getFields()) {
        IElementType t = (IElementType)f.get(null);
        String s = t.toString();
        if (f.getName().startsWith("k")) KEYWORDS.put(s, t);
        else if (s.chars().noneMatch(c -> Character.isLetterOrDigit(c) || c == '_')) OPS.add(t);
      }
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    // Longest operators come first, so the first operator matched in code is the longest one.
    OPS.sort(Comparator.comparingInt(t -> -t.toString().length()));
  }

  private CharSequence buf;
  /**
   * pos is the scan position and also the current token's end. stCtx and stSnap hold the state at
   * the token's start, for getState.
   */
  private int end, start, pos, ctx, stCtx;
  private IElementType type;
  private Snap stSnap;
  /**
   * pending holds heredocs announced on the current line; their bodies begin after the next
   * newline.
   */
  private final List<Frame> frames = new ArrayList<>(), pending = new ArrayList<>();

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    buf = buffer;
    end = endOffset;
    pos = startOffset;
    frames.clear();
    pending.clear();
    ctx = initialState;
    // Smaller values are a bare context with no frames.
    if (initialState >= SNAP_BASE) {
      Snap s;
      synchronized (SNAPS) {
        s = SNAPS.get(initialState - SNAP_BASE);
      }
      ctx = s.ctx;
      frames.addAll(s.frames);
      pending.addAll(s.pending);
    }
    advance();
  }

  @Override
  public int getState() {
    // With no open frames the context alone is the state; otherwise equal snapshots share an id.
    if (stSnap == null) return stCtx;
    synchronized (SNAPS) {
      return SNAP_BASE + SNAP_IDS.computeIfAbsent(stSnap, s -> {
        SNAPS.add(s);
        return SNAPS.size() - 1;
      });
    }
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return type;
  }

  @Override
  public int getTokenStart() {
    return start;
  }

  @Override
  public int getTokenEnd() {
    return pos;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return buf;
  }

  @Override
  public int getBufferEnd() {
    return end;
  }

  @Override
  public void advance() {
    start = pos;
    stCtx = ctx;
    // The snapshot is taken before scanning, so getState describes where this token began.
    stSnap = frames.isEmpty() && pending.isEmpty() ? null : new Snap(ctx, List.copyOf(frames), List.copyOf(pending));
    if (pos >= end) {
      type = null;
      return;
    }
    Frame f = frames.isEmpty() ? null : frames.get(frames.size() - 1);
    type = f == null || f.kind == CODE ? code(f) : (f.kind & HEREDOC) != 0 ? heredoc(f) : string(f);
  }

  private char c(int i) {
    // Reading past end gives 0, so lookahead beyond the buffer simply fails to match.
    return i < end ? buf.charAt(i) : 0;
  }

  private static boolean isSpace(char c) {
    return c == ' ' || c == '\t' || c == '\f' || c == '\r';
  }

  private static boolean isId(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c > 127;
  }

  private boolean at(String s) {
    for (int i = 0; i < s.length(); i++) if (c(pos + i) != s.charAt(i)) return false;
    return true;
  }

  private int lineEnd(int p) {
    int s = p;
    while (p < end && buf.charAt(p) != '\n') p++;
    // Returns the index of the newline, or of a carriage return just before it, so the line ending
    // is excluded.
    return p > s && buf.charAt(p - 1) == '\r' ? p - 1 : p;
  }

  private IElementType open(IElementType t, int kind, char delim, int len) {
    // Brackets nest and close with their partner, so "%w[" gets open "[" and close "]". Any other
    // delimiter closes itself.
    int i = "([{<".indexOf(delim);
    frames.add(new Frame(kind, i < 0 ? 0 : delim, i < 0 ? delim : ")]}>".charAt(i), 0, null));
    pos += len;
    return t;
  }

  private IElementType code(Frame f) {
    char c = c(pos), c1 = c(pos + 1);
    int st = ctx & 7;
    boolean space = pos > 0 && isSpace(buf.charAt(pos - 1));
    // ARG state after a space counts as an expression start when the next character is not a
    // space, so "foo /x/" opens a regexp while "foo / x" divides.
    boolean beg = st == BEG || st == ARG && space && !isSpace(c1) && c1 != '\n';
    if (c == '\n' || c == '\r' && c1 == '\n') {
      pos += c == '\n' ? 1 : 2;
      // A newline ends an expression only after a value or an argument.
      if (st == END || st == ARG) ctx = BEG;
      // Only the first pending heredoc becomes active; the next one waits for the newline after
      // its terminator.
      if (!pending.isEmpty()) frames.add(pending.remove(0));
      return tEOL;
    }
    if (isSpace(c)) {
      while (isSpace(c(pos))) pos++;
      return tWHITE_SPACE;
    }
    if (c == '\\' && (c1 == '\n' || c1 == '\r' && c(pos + 2) == '\n')) {
      pos += c1 == '\n' ? 2 : 3;
      return tLINE_CONTINUATION;
    }
    if (c == '#') {
      pos = lineEnd(pos);
      return TLINE_COMMENT;
    }
    // "=begin" counts only at the start of a line and as a whole word. The comment runs through
    // the "=end" line, or to the end of the buffer.
    if ((pos == 0 || buf.charAt(pos - 1) == '\n') && at("=begin") && !isId(c(pos + 6))) {
      do pos = Math.min(end, lineEnd(pos) + 1); while (pos < end && !(at("=end") && !isId(c(pos + 4))));
      pos = lineEnd(pos);
      return TBLOCK_COMMENT;
    }
    if (Character.isDigit(c)) return number(c1);
    if (isId(c)) return word(st, space);
    // The default context is END, as after a literal. old allows restoring it and checking the CLS
    // and DEF_RECV flags.
    int old = ctx;
    ctx = END;
    switch (c) {
      case '"': return open(tDOUBLE_QUOTED_STRING_BEG, INTERP, c, 1);
      case '\'': return open(tSTRING_BEG, 0, c, 1);
      case '`': return open(tXSTRING_BEG, INTERP, c, 1);
      case '$':
        // An identifier name is extended, "$-" takes one more character, and a listed special
        // character stays; anything else backs off to a lone "$", a bad character.
        pos += 2;
        if (isId(c1)) while (isId(c(pos))) pos++;
        else if (c1 == '-' && isId(c(pos))) pos++;
        else if ("~*$?!@/\\;,.=:<>\"&'`+".indexOf(c1) < 0) pos--;
        return pos - start > 1 ? tGVAR : tBAD_CHARACTER;
      case '@':
        int n = c1 == '@' ? 2 : 1;
        // A digit or non-identifier after the sigils falls through to operator matching.
        if (!isId(c(pos + n)) || Character.isDigit(c(pos + n))) break;
        pos += n;
        while (isId(c(pos))) pos++;
        return n == 2 ? tCVAR : tIVAR;
      case ':':
        // After a label name, the colon ends the label and a value begins.
        if (st == LABEL) {
          pos++;
          ctx = BEG;
          return tLABEL_END;
        }
        // Only at an expression start and before a name, an operator or a quote; "::" and the
        // colon of a ternary fall through.
        if (c1 != ':' && beg && (isId(c1) || c1 != 0 && "@$\"'+-*/%<>=!~^&|[`".indexOf(c1) >= 0)) {
          ctx = FNAME;
          pos++;
          return tSYMBEG;
        }
        break;
      case '?':
        // Only at an expression start and when no identifier character follows, so "x ? y : z"
        // stays a ternary. A backslash escape takes three characters.
        if (st == BEG && c1 != 0 && !isSpace(c1) && c1 != '\n' && (c1 == '\\' || !isId(c(pos + 2)))) {
          pos = Math.min(end, pos + (c1 == '\\' ? 3 : 2));
          return tCHARACTER;
        }
        break;
      case '/':
        if (beg) return open(tREGEXP_BEG, REGEXP | INTERP, c, 1);
        break;
      case '%':
        if (!beg) break;
        // The letter after % picks the literal kind by index; without a letter, % opens an
        // interpolating string. Example: "%w(" gives a words literal closing at ")".
        int k = "qQwWiIr".indexOf(c1);
        char d = c(pos + (k < 0 ? 1 : 2));
        if (d == 0 || isId(d) || isSpace(d) || d == '\n') break;
        if (k < 0) return open(tDOUBLE_QUOTED_STRING_BEG, INTERP, d, 2);
        IElementType[] types = {tSTRING_BEG, tDOUBLE_QUOTED_STRING_BEG, tWORDS_BEG, tDWORDS_BEG, tSYMBOLS_BEG, tDSYMBOLS_BEG, tREGEXP_BEG};
        return open(types[k], new int[]{0, INTERP, WORDS, WORDS | INTERP, WORDS, WORDS | INTERP, REGEXP | INTERP}[k], d, 3);
      case '<':
        // A heredoc can start only where a value may begin, and not right after class, so "class
        // << self" stays an operator.
        if (c1 == '<' && beg && (old & CLS) == 0) {
          int i = pos + 2;
          // m is the ~ or - marker, or a space; q is the quote character or the first character of
          // the identifier.
          char m = c(i) == '~' || c(i) == '-' ? c(i++) : ' ', q = c(i);
          int s = i;
          if (q == '\'' || q == '"' || q == '`') {
            s = ++i;
            while (i < end && c(i) != q && c(i) != '\n') i++;
            // A quoted identifier left open on this line is not a heredoc.
            if (c(i) != q) break;
          }
          else if (isId(q) && !Character.isDigit(q)) while (isId(c(i))) i++;
          else break;
          // Single quotes turn off interpolation.
          pending.add(new Frame(HEREDOC | (q == '\'' ? 0 : INTERP), m, ' ', 0, buf.subSequence(s, i).toString()));
          pos = isId(q) ? i : i + 1;
          return tHEREDOC_BEG;
        }
        break;
      case '{':
      case '}':
        // Here f can only be a CODE frame. A closing brace at depth 0 ends the interpolation; any
        // other brace adjusts the depth, as in "#{ {a: 1} }".
        if (f == null) break;
        if (c == '}' && f.depth == 0) {
          frames.remove(frames.size() - 1);
          pos++;
          return tSTRING_DEND;
        }
        frames.set(frames.size() - 1, new Frame(CODE, ' ', ' ', f.depth + (c == '{' ? 1 : -1), null));
        break;
    }
    // Four operator tokens are valid only as method names after def; the general scan below skips
    // them.
    if (st == FNAME) {
      for (IElementType t : new IElementType[]{tASET, tAREF, tUPLUS, tUMINUS}) {
        if (at(t.toString())) {
          pos += t.toString().length();
          return t;
        }
      }
    }
    for (IElementType t : OPS) {
      String s = t.toString();
      if (at(s) && t != tASET && t != tAREF && t != tUPLUS && t != tUMINUS) {
        pos += s.length();
        // Closers end a value, and member-access tokens expect a name; after a def receiver, a dot
        // expects the method name. Openers, commas and pipes start an expression where labels are
        // allowed.
        if (t == tRPAREN || t == tRBRACK || t == tRBRACE) ctx = END;
        else if (t == tDOT || t == tAMPER_DOT || t == tCOLON2) ctx = (old & DEF_RECV) != 0 && t == tDOT ? FNAME : DOT;
        else if (t == tLPAREN || t == tCOMMA || t == tLBRACE || t == tLBRACK || t == tPIPE) ctx = BEG | LABEL_OK;
        else ctx = st == FNAME ? END : BEG;
        return t;
      }
    }
    // An unknown character is consumed alone, and the context is restored.
    pos++;
    ctx = old;
    return tBAD_CHARACTER;
  }

  private IElementType number(char c1) {
    ctx = END;
    // A radix prefix consumes every following identifier character as part of one integer.
    if (c(pos) == '0' && "xXbBoO".indexOf(c1) >= 0) {
      pos += 2;
      while (isId(c(pos))) pos++;
      return tINTEGER;
    }
    digits();
    boolean flt = false;
    // A dot is fractional only when a digit follows, so "1.times" stays an integer.
    if (c(pos) == '.' && Character.isDigit(c(pos + 1))) {
      flt = true;
      pos++;
      digits();
    }
    char e = c(pos + 1);
    // The exponent needs digits, with an optional sign: "1e-5" is a float.
    if ((c(pos) == 'e' || c(pos) == 'E') && (Character.isDigit(e) || (e == '+' || e == '-') && Character.isDigit(c(pos + 2)))) {
      flt = true;
      pos += 2;
      digits();
    }
    return flt ? tFLOAT : tINTEGER;
  }

  private void digits() {
    while (Character.isDigit(c(pos)) || c(pos) == '_') pos++;
  }

  private IElementType word(int st, boolean space) {
    while (isId(c(pos))) pos++;
    char n = c(pos), n1 = c(pos + 1);
    boolean name = st == FNAME || st == DOT;
    // A word followed by a colon is a label where labels are allowed, or in ARG state after a
    // space, as in "puts a: 1". It is never a label before "::" or when a member name is expected.
    if (n == ':' && n1 != ':' && !name && ((ctx & LABEL_OK) != 0 || st == ARG && space)) {
      ctx = LABEL;
      return tLABEL;
    }
    // A trailing ? or ! joins a lowercase name unless = follows, so "a!=b" stays a comparison.
    boolean fid = (n == '?' || n == '!') && n1 != '=' && !Character.isUpperCase(buf.charAt(start));
    // After def, a trailing = joins the name of a setter, unless ==, =~ or => follows, or
    // whitespace does.
    if (fid || st == FNAME && n == '=' && "=~> \t\r\n".indexOf(n1) < 0) pos++;
    IElementType kw = KEYWORDS.get(buf.subSequence(start, pos).toString());
    // A dot after a def receiver switches to FNAME, so the method name comes next.
    int recv = st == FNAME && n == '.' ? DEF_RECV : 0;
    // A keyword in a member or method-name position stays an identifier, as in "x.class", unless
    // it is a def receiver.
    if (kw != null && (!name || recv != 0)) {
      String w = " " + kw + " ";
      // The CLS flag after class stops a following << from opening a heredoc.
      ctx = (VALUE_KEYWORDS.contains(w) ? END : kw == kDEF ? FNAME : kw == kCLASS ? BEG | CLS : BEG | LABEL_OK) | recv;
      return kw;
    }
    // ARG state lets the next token's leading space select command-argument lexing.
    ctx = (st == FNAME ? END : ARG) | recv;
    return fid ? tFID : Character.isUpperCase(buf.charAt(start)) ? tCONSTANT : tIDENTIFIER;
  }

  private boolean isTerminator(Frame f, int p) {
    // With the ~ or - marker, the terminator may be indented; otherwise the rest of the line must
    // equal the id exactly.
    if (f.open != ' ') while (isSpace(c(p)) && c(p) != '\r') p++;
    return buf.subSequence(p, lineEnd(p)).toString().equals(f.id);
  }

  private IElementType heredoc(Frame f) {
    boolean interp = (f.kind & INTERP) != 0;
    // The terminator is checked only at the start of a line, and the end token excludes the
    // newline.
    if ((pos == 0 || buf.charAt(pos - 1) == '\n') && isTerminator(f, pos)) {
      frames.remove(frames.size() - 1);
      pos = lineEnd(pos);
      return tHEREDOC_END;
    }
    if (interp && at("#{")) return dbeg();
    while (pos < end) {
      char c = c(pos);
      // An escaped newline is not skipped, so line-start checks still see it.
      if (c == '\\' && interp && c(pos + 1) != '\n') {
        pos = Math.min(end, pos + 2);
        continue;
      }
      if (interp && at("#{")) break;
      pos++;
      // Content stops after a newline that precedes the terminator, so the terminator is a token
      // of its own.
      if (c == '\n' && isTerminator(f, pos)) break;
    }
    return tHEREDOC_CONTENT;
  }

  private IElementType dbeg() {
    // The matching } is found in code, which pops this frame.
    frames.add(new Frame(CODE, ' ', ' ', 0, null));
    pos += 2;
    ctx = BEG;
    return tSTRING_DBEG;
  }

  private IElementType string(Frame f) {
    char c = c(pos);
    boolean words = (f.kind & WORDS) != 0, interp = (f.kind & INTERP) != 0;
    // Regexps also take trailing letters as flags, as in /x/im.
    if (c == f.close && f.depth == 0) {
      frames.remove(frames.size() - 1);
      pos++;
      ctx = END;
      if ((f.kind & REGEXP) == 0) return tSTRING_END;
      while (Character.isLetter(c(pos))) pos++;
      return tREGEXP_END;
    }
    if (interp && at("#{")) return dbeg();
    // In word lists, spaces and newlines separate elements and are tokens of their own.
    if (words && c == '\n') {
      pos++;
      return tEOL;
    }
    if (words && isSpace(c)) {
      while (isSpace(c(pos))) pos++;
      return tWHITE_SPACE;
    }
    // Depth is tracked through the chunk and stored on the frame, so "%q(a(b)c)" closes only at
    // the outer parenthesis, even across tokens.
    int d = f.depth;
    while (pos < end) {
      c = c(pos);
      if (c == '\\') {
        // A backslash skips the next character, so an escaped delimiter never closes the literal.
        pos = Math.min(end, pos + 2);
        continue;
      }
      if (c == f.close && d == 0 || interp && at("#{") || words && (isSpace(c) || c == '\n')) break;
      if (f.open != 0 && c == f.open) d++;
      else if (c == f.close) d--;
      pos++;
    }
    if (d != f.depth) frames.set(frames.size() - 1, new Frame(f.kind, f.open, f.close, d, f.id));
    return tSTRING_CONTENT;
  }
}
