/*
 * PSI type for an expression list, giving all its elements and the first one, or null in its
 * place.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RListOfExpressions extends RPsiElement {
  @NotNull List<RPsiElement> getElements();

  @Nullable RPsiElement getFirstElement();
}
