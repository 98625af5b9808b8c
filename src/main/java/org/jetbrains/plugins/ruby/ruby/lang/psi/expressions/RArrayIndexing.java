/*
 * Expression type for indexing, exposing the indexed receiver, which may be null, and the index
 * expressions as a list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RArrayIndexing extends RExpression {
  @Nullable RPsiElement getReceiver();

  @NotNull List<RPsiElement> getIndexes();
}
