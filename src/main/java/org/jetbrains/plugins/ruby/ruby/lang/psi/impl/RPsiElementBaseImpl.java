/*
 * Base class for AST-backed Ruby PSI elements. accept sends Ruby visitors through the acceptRuby
 * hook, which subclasses override to call their specific visit method. By default the element has
 * no name, and its container is the nearest enclosing RContainer.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RPsiElementBaseImpl extends ASTWrapperPsiElement implements RPsiElement {
  public RPsiElementBaseImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      // Subclasses override acceptRuby rather than accept, so non-Ruby visitors keep the platform
      // behaviour.
      acceptRuby((RubyElementVisitor)visitor);
    } else {
      super.accept(visitor);
    }
  }

  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRubyElement(this);
  }

  @Override
  public @Nullable String getName() {
    // Null unless a subclass overrides it; RSymbolImpl, for example, returns the symbol's value.
    return null;
  }

  @Override
  public @Nullable RContainer getParentContainer() {
    // The strict lookup skips the element itself, so a container's parent container is the one
    // around it.
    return PsiTreeUtil.getParentOfType(this, RContainer.class);
  }

  @Override
  public @NotNull LanguageLevel getLanguageLevel() {
    return RubyPsiUtilCore.getLanguageLevel(this);
  }
}
