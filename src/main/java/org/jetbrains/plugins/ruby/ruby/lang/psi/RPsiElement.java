/*
 * Declares the base Ruby PSI element: a navigable element that reports its language level and its
 * enclosing container, which may be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public interface RPsiElement extends PsiElement, NavigationItem {
  @Nullable RContainer getParentContainer();

  LanguageLevel getLanguageLevel();
}
