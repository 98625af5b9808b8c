/*
 * An indexing node split into two parts found among direct children: the receiver is the first
 * RPsiElement child, and the index expressions come from the RListOfExpressions child.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RArrayIndexingImpl extends RPsiElementBaseImpl implements RArrayIndexing {
  public RArrayIndexingImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRArrayIndexing(this);
  }

  @Override
  public @Nullable RPsiElement getReceiver() {
    // Only the first direct RPsiElement child is considered; null when there is none.
    return PsiTreeUtil.getChildOfType(this, RPsiElement.class);
  }

  @Override
  public @NotNull List<RPsiElement> getIndexes() {
    final RListOfExpressions indexes = PsiTreeUtil.getChildOfType(this, RListOfExpressions.class);
    // With no RListOfExpressions child the result is an empty immutable list rather than null, so
    // callers can iterate without a check.
    return indexes == null ? List.of() : indexes.getElements();
  }
}
