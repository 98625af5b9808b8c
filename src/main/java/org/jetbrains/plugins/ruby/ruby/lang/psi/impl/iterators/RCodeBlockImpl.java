/*
 * A code block that is a scope container with cached control flow and scope. It exposes its block
 * argument list and reports as its parent container the nearest enclosing holder that is not
 * itself a code block.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RCodeBlockImpl extends RContainerBase implements RCodeBlock {
  public RCodeBlockImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRCodeBlock(this);
  }

  @Override
  public @Nullable RContainer getParentContainer() {
    // Climbs past every enclosing code block, so nested blocks inside method m all report m. The
    // final holder is cast to RContainer, and a null holder stays null.
    ScopeHolder holder = ScopeUtilCore.findScopeHolder(this);
    while (holder instanceof RCodeBlock) holder = ScopeUtilCore.findScopeHolder(holder);
    return (RContainer)holder;
  }

  @Override
  public @Nullable RBlockArgumentList getBlockArguments() {
    // Null when no direct RBlockArgumentList child exists.
    return PsiTreeUtil.getChildOfType(this, RBlockArgumentList.class);
  }
}
