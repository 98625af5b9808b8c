/*
 * Tag for @yield that keeps, in order, the names listed in its brackets; the parser splits "[a,
 * b]" into "a" and "b" and passes an empty list when no brackets follow.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YardTagImpl;

public class YardYieldTag extends YardTagImpl {
  @NotNull private final List<String> myVariableNames;

  public YardYieldTag(@Nullable RangeInDocumentFakePsiElement psi, @NotNull List<String> variableNames) {
    super(psi);
    myVariableNames = variableNames;
  }

  @NotNull
  public List<String> getVariableNames() {
    return myVariableNames;
  }
}
