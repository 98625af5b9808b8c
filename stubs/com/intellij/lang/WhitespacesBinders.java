// Stand-in for the host platform: edge token binders
package com.intellij.lang;

public final class WhitespacesBinders {
  public static final WhitespacesAndCommentsBinder GREEDY_LEFT_BINDER = (tokens, edge) -> 0, GREEDY_RIGHT_BINDER = (tokens, edge) -> tokens.size();
}
