/*
 * Declares an extension point whose providers report symbol declarations for a PSI element. The
 * static helper asks the registered providers in extension-list order and returns the first
 * non-empty answer.
 */
package org.jetbrains.plugins.ruby.model.psi;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

public interface PsiOwnSymbolDeclarationProvider {
  ExtensionPointName<PsiOwnSymbolDeclarationProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.ownSymbolDeclarationProvider");

  @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull PsiElement element);

  static @NotNull @Unmodifiable Collection<? extends PsiSymbolDeclaration> getDeclarationsOrEmptyCollection(@NotNull PsiElement element) {
    for (PsiOwnSymbolDeclarationProvider provider : EP_NAME.getExtensionList()) {
      final Collection<? extends PsiSymbolDeclaration> declarations = provider.getDeclarations(element);
      // Later providers are not consulted once one answers; if every provider returns empty, the
      // result is an immutable empty list.
      if (!declarations.isEmpty()) return declarations;
    }
    return List.of();
  }
}
