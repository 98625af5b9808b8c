/*
 * Identifier expression that may act as a call, with a helper that recognises numbered-parameter
 * names.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RIdentifier extends RPossibleCall, RExpression {
  static boolean isNumberedParameterName(@NotNull CharSequence text) {
    // True for it and for _1 through _9; _0, _10 and _a are all rejected.
    return "it".contentEquals(text) || text.length() == 2 && text.charAt(0) == '_' && text.charAt(1) >= '1' && text.charAt(1) <= '9';
  }
}
