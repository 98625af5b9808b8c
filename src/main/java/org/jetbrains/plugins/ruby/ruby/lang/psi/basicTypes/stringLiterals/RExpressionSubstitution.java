/*
 * Declares a substitution inside a string literal, giving its inner expression or null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RExpressionSubstitution extends RPsiElement {
  @Nullable RPsiElement getExpression();
}
