/*
 * Call expression that also exposes its arguments as a non-null expression list, on top of the
 * possible-call contract.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;

public interface RCall extends RPossibleCall, RExpression {
  @NotNull RListOfExpressions getCallArguments();
}
