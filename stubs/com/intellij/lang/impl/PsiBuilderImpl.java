// Stand-in for the host platform: the PsiBuilder
package com.intellij.lang.impl;

import com.intellij.lang.*;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.*;
import java.util.*;

public class PsiBuilderImpl implements PsiBuilder {
  private final CharSequence myText;
  private final TokenSet myWs, myComments;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Object> myProduction = new ArrayList<>();
  private int myCur;

  public PsiBuilderImpl(ParserDefinition def, Lexer lexer, CharSequence text) {
    myText = text;
    myWs = def.getWhitespaceTokens();
    myComments = def.getCommentTokens();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      myTypes.add(lexer.getTokenType());
      myStarts.add(lexer.getTokenStart());
    }
    myStarts.add(text.length());
    skipHidden();
  }

  private boolean hidden(int i) { return myWs.contains(myTypes.get(i)) || myComments.contains(myTypes.get(i)); }
  private boolean eof() { return myCur >= myTypes.size(); }
  private void skipHidden() { while (!eof() && hidden(myCur)) myCur++; }
  private String text(int i) { return myText.subSequence(myStarts.get(i), myStarts.get(i + 1)).toString(); }
  public IElementType getTokenType() { return eof() ? null : myTypes.get(myCur); }
  public String getTokenText() { return eof() ? null : text(myCur); }
  public IElementType rawLookup(int steps) { return myCur + steps >= 0 && myCur + steps < myTypes.size() ? myTypes.get(myCur + steps) : null; }
  public void error(String message) { mark().error(message); }

  public void advanceLexer() {
    if (!eof()) myCur++;
    skipHidden();
  }

  public IElementType lookAhead(int steps) {
    for (int i = myCur; i < myTypes.size(); i++) if (!hidden(i) && steps-- == 0) return myTypes.get(i);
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
    for (Object o : myProduction) {
      Mark m = o instanceof Mark mk ? mk : ((Done)o).m;
      if (m.type == null) continue;
      if (o instanceof Done) {
        lex = flush(stack.peek(), lex, stack.size() == 1 ? myTypes.size() : edge(m, false, lex));
        node = stack.pop();
      }
      else {
        lex = flush(stack.peek(), lex, stack.isEmpty() ? 0 : edge(m, true, lex));
        node = new TreeElement(m.type, null);
        if (!stack.isEmpty()) stack.peek().addChild(node, null);
        stack.push(node);
      }
    }
    return node;
  }

  private int flush(TreeElement parent, int from, int to) {
    for (; from < to; from++) parent.addChild(new TreeElement(myTypes.get(from), text(from)), null);
    return Math.max(from, to);
  }

  private int edge(Mark m, boolean left, int lex) {
    int p = left ? m.start : m.end, h = p;
    while (h > 0 && hidden(h - 1)) h--;
    return Math.max(lex, h + (left ? m.left : m.right).getEdgePosition(myTypes.subList(h, p), left ? h == 0 : p == myTypes.size()));
  }

  private record Done(Mark m) {
  }

  private final class Mark implements Marker {
    int start, end;
    IElementType type;
    WhitespacesAndCommentsBinder left = (tokens, edge) -> tokens.size(), right = (tokens, edge) -> 0;

    Mark(int start) { this.start = start; }
    public void drop() { myProduction.remove(myProduction.lastIndexOf(this)); }
    /**
     * The message is dropped and the marker is closed as a plain ERROR_ELEMENT node; the platform
     * keeps the message as the error element's description.
     */
    public void error(String message) { done(TokenType.ERROR_ELEMENT); }

    public Marker precede() {
      Mark m = new Mark(start);
      myProduction.add(myProduction.lastIndexOf(this), m);
      return m;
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

    public void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right) {
      if (left != null) this.left = left;
      if (right != null) this.right = right;
    }
  }
}
