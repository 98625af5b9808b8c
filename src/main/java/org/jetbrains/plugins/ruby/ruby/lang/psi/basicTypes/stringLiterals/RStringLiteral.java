/*
 * Declares a string literal that reports whether it holds substitutions and gives its content as
 * text and as elements.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RStringLiteral extends RExpression {
  boolean hasExpressionSubstitutions();

  @NotNull String getContent();

  @NotNull List<PsiElement> getPsiContent();
}
