/*
 * Declares a symbol expression that gives its content element and its string value, and either may
 * be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RSymbol extends RExpression {
  @Nullable PsiElement getContent();

  @Nullable String getValue();
}
