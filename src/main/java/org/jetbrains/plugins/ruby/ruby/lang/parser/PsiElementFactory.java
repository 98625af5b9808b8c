/*
 * Declares an extension point where extensions can create a PSI element for an AST node; the
 * method may return null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElementFactory {
  ExtensionPointName<PsiElementFactory> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.psiElementFactory");

  @Nullable PsiElement createPsiElement(@NotNull ASTNode node);
}
