/*
 * Declares an expression made of several string literals, returned as a non-null list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RStrings extends RExpression {
  @NotNull List<RStringLiteral> getElements();
}
