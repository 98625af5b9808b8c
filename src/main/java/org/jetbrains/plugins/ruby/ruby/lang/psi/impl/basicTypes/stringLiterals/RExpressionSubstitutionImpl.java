/*
 * Interpolation element inside a string. getExpression descends into the element's first
 * RCompoundStatement child and returns the first RPsiElement in it. With two statements in one
 * substitution, only the first is returned.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RExpressionSubstitutionImpl extends RPsiElementBaseImpl implements RExpressionSubstitution {
  public RExpressionSubstitutionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRExpressionSubstitution(this);
  }

  @Override
  public @Nullable RPsiElement getExpression() {
    // Null when there is no compound statement or it holds no RPsiElement.
    return PsiTreeUtil.getChildOfType(PsiTreeUtil.getChildOfType(this, RCompoundStatement.class), RPsiElement.class);
  }
}
