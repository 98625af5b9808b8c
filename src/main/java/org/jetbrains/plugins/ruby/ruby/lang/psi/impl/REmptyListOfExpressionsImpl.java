/*
 * PSI element for an expression list with no elements, backed by no AST node. It borrows its
 * parent, container and language level from the parent element passed in. Both element queries
 * report emptiness: an empty list and a null first element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class REmptyListOfExpressionsImpl extends FakePsiElement implements RListOfExpressions {
  /**
   * This is the element's only link into the tree; every other query goes through it.
   */
  private final PsiElement myParent;

  public REmptyListOfExpressionsImpl(@NotNull PsiElement parent) {
    myParent = parent;
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public @NotNull List<RPsiElement> getElements() {
    return List.of();
  }

  @Override
  public @Nullable RPsiElement getFirstElement() {
    return null;
  }

  @Override
  public @Nullable RContainer getParentContainer() {
    // Passing false lets the parent itself count when it is an RContainer, unlike
    // RPsiElementBaseImpl's lookup, which skips the element itself.
    return PsiTreeUtil.getParentOfType(myParent, RContainer.class, false);
  }

  @Override
  public @NotNull LanguageLevel getLanguageLevel() {
    // The language level is taken from the parent, since this element has no node of its own.
    return RubyPsiUtilCore.getLanguageLevel(myParent);
  }
}
