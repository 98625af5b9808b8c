/*
 * Static helper that maps an element back to the RArgument it names. It answers only when the
 * element is that argument's first child and the argument carries a value; otherwise it returns
 * null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;

public final class RPredefinedArgumentNavigator {
  private RPredefinedArgumentNavigator() {}

  public static @Nullable RArgument getByDeclaredElement(@NotNull PsiElement element) {
    return element.getParent() instanceof RArgument argument && argument.getValue() != null &&
           argument.getFirstChild() == element ? argument : null;
  }
}
