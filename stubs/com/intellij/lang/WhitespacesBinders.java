// Stand-in for the host platform: edge token binders
package com.intellij.lang;

public final class WhitespacesBinders {
  public static final WhitespacesAndCommentsBinder DEFAULT_LEFT_BINDER = (tokens, edge) -> tokens.size(), DEFAULT_RIGHT_BINDER = (tokens, edge) -> 0,
    GREEDY_LEFT_BINDER = DEFAULT_RIGHT_BINDER, GREEDY_RIGHT_BINDER = DEFAULT_LEFT_BINDER;
}
