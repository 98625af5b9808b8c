/*
 * Declares an extension point for providers of symbol references on a PSI element, with a helper
 * that returns the first non-empty collection any provider gives.
 */
package org.jetbrains.plugins.ruby.model.psi;

import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PsiOwnSymbolReferenceProvider {
  ExtensionPointName<PsiOwnSymbolReferenceProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.ownSymbolReferenceProvider");

  @NotNull Collection<? extends PsiSymbolReference> getReferences(@NotNull PsiElement element);

  static @NotNull Collection<? extends PsiSymbolReference> getReferencesOrEmptyCollection(@NotNull PsiElement element) {
    for (PsiOwnSymbolReferenceProvider provider : EP_NAME.getExtensionList()) {
      final Collection<? extends PsiSymbolReference> references = provider.getReferences(element);
      // Providers are asked in extension-list order and the loop stops at the first non-empty
      // result; otherwise an immutable empty list is returned.
      if (!references.isEmpty()) return references;
    }
    return List.of();
  }
}
