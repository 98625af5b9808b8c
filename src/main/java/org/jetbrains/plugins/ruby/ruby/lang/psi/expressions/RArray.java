/*
 * Expression type for an array, exposing its elements as a non-null list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RArray extends RExpression {
  @NotNull List<RPsiElement> getElements();
}
