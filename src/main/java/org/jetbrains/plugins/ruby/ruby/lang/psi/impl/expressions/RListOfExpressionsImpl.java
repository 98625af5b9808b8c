/*
 * A list of expressions that RCallImpl uses for call arguments and RArrayIndexingImpl for indexes.
 * Both accessors read direct RPsiElement children on each call.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RListOfExpressionsImpl extends RPsiElementBaseImpl implements RListOfExpressions {
  public RListOfExpressionsImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRListOfExpressions(this);
  }

  @Override
  public @NotNull List<RPsiElement> getElements() {
    // Source order, with children that are not RPsiElement skipped; an empty list, never null,
    // when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RPsiElement.class);
  }

  @Override
  public @Nullable RPsiElement getFirstElement() {
    // Same element as the first entry of getElements, found without building the list; null when
    // the list is empty.
    return PsiTreeUtil.getChildOfType(this, RPsiElement.class);
  }
}
