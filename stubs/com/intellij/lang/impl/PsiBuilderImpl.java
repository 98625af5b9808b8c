// Stand-in for the host platform: the PsiBuilder
package com.intellij.lang.impl;

import com.intellij.lang.*;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.*;
import java.util.*;

public class PsiBuilderImpl implements PsiBuilder {
  protected final CharSequence myText;
  protected final IElementType[] myTypes;
  protected final int[] myStarts;
  private final TokenSet myHidden;
  protected int myCur;
  private final List<Object> myProduction = new ArrayList<>();

  public PsiBuilderImpl(ParserDefinition def, Lexer lexer, CharSequence text) {
    myText = text;
    myHidden = TokenSet.orSet(def.getWhitespaceTokens(), def.getCommentTokens());
    List<IElementType> types = new ArrayList<>();
    List<Integer> starts = new ArrayList<>();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      types.add(lexer.getTokenType());
      starts.add(lexer.getTokenStart());
    }
    starts.add(text.length());
    myTypes = types.toArray(new IElementType[0]);
    myStarts = starts.stream().mapToInt(i -> i).toArray();
    skipHidden();
  }

  private boolean hidden(int i) { return myHidden.contains(myTypes[i]); }
  private void skipHidden() { while (!eof() && hidden(myCur)) myCur++; }
  private String text(int from, int to) { return myText.subSequence(myStarts[from], myStarts[to]).toString(); }
  public IElementType getTokenType() { return eof() ? null : myTypes[myCur]; }
  public String getTokenText() { return eof() ? null : text(myCur, myCur + 1); }
  public boolean eof() { return myCur >= myTypes.length; }
  public int getCurrentOffset() { return myStarts[myCur]; }
  public IElementType rawLookup(int steps) { return myCur + steps >= 0 && myCur + steps < myTypes.length ? myTypes[myCur + steps] : null; }
  public int rawTokenTypeStart(int steps) { return myStarts[Math.max(0, Math.min(myTypes.length, myCur + steps))]; }
  public void error(String message) { mark().error(message); }

  public void advanceLexer() {
    if (!eof()) myCur++;
    skipHidden();
  }

  public IElementType lookAhead(int steps) {
    for (int i = myCur; i < myTypes.length; i++) if (!hidden(i) && steps-- == 0) return myTypes[i];
    return null;
  }

  public Marker mark() {
    Mark m = new Mark(myCur);
    myProduction.add(m);
    return m;
  }

  public ASTNode getTreeBuilt() {
    Deque<TreeElement> stack = new ArrayDeque<>();
    TreeElement node = null;
    int lex = 0;
    for (int i = 0; i < myProduction.size(); i++) {
      Object o = myProduction.get(i);
      Mark m = o instanceof Mark mk ? mk : ((Done)o).m;
      if (m.type == null) continue;
      if (o instanceof Done) {
        lex = flush(stack.peek(), lex, stack.size() == 1 ? myTypes.length : edge(m, false, lex));
        node = stack.pop();
        continue;
      }
      lex = flush(stack.peek(), lex, stack.isEmpty() ? 0 : edge(m, true, lex));
      node = new TreeElement(m.type, m.collapse ? text(lex, edge(m, false, lex)) : null);
      node.setErrorMessage(m.error);
      if (!stack.isEmpty()) stack.peek().addChild(node, null);
      if (!m.collapse) stack.push(node);
      else for (lex = edge(m, false, lex); !(myProduction.get(i) instanceof Done d && d.m == m); ) i++;
    }
    return node;
  }

  private int flush(TreeElement parent, int from, int to) {
    for (; from < to; from++) parent.addChild(new TreeElement(myTypes[from], text(from, from + 1)), null);
    return Math.max(from, to);
  }

  private int edge(Mark m, boolean left, int lex) {
    int p = left ? m.start : m.end, h = p;
    while (h > 0 && hidden(h - 1)) h--;
    List<IElementType> tokens = Arrays.asList(myTypes).subList(h, p);
    return Math.max(lex, h + (left ? m.left : m.right).getEdgePosition(tokens, left ? h == 0 : p == myTypes.length));
  }

  private record Done(Mark m) {
  }

  private final class Mark implements Marker {
    int start, end;
    IElementType type;
    boolean collapse;
    String error;
    WhitespacesAndCommentsBinder left = WhitespacesBinders.DEFAULT_LEFT_BINDER, right = WhitespacesBinders.DEFAULT_RIGHT_BINDER;

    Mark(int start) { this.start = start; }
    public void drop() { myProduction.remove(myProduction.lastIndexOf(this)); }
    public void error(String message) { error = message; done(TokenType.ERROR_ELEMENT); }

    public Marker precede() {
      Mark m = new Mark(start);
      myProduction.add(myProduction.lastIndexOf(this), m);
      return m;
    }

    public void rollbackTo() {
      myCur = start;
      myProduction.subList(myProduction.lastIndexOf(this), myProduction.size()).clear();
    }

    public void done(IElementType type) {
      this.type = type;
      end = myCur;
      myProduction.add(new Done(this));
    }

    public void doneBefore(IElementType type, Marker before) {
      this.type = type;
      end = ((Mark)before).start;
      myProduction.add(myProduction.lastIndexOf(before), new Done(this));
    }

    public void collapse(IElementType type) {
      done(type);
      collapse = true;
    }

    public void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right) {
      if (left != null) this.left = left;
      if (right != null) this.right = right;
    }
  }
}
