/*
 * Exposes Ruby global variables to the platform's symbol model. A global-variable element counts
 * as a declaration or as a reference, depending on RubyPsiUtilCore.isDeclaration, and never as
 * both. Both kinds map to a GlobalVariableSymbol built from the variable's name. Two occurrences
 * therefore resolve to the same symbol exactly when their names are equal, by record equality.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.PsiOwnSymbolDeclarationProvider;
import org.jetbrains.plugins.ruby.model.psi.PsiOwnSymbolReferenceProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public final class RGlobalVariableSymbolProvider implements PsiOwnSymbolDeclarationProvider, PsiOwnSymbolReferenceProvider {
  @Override
  public @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull PsiElement element) {
    // Any other element type, and any global that is not a declaration, gets an empty immutable
    // list.
    return element instanceof RGlobalVariable global && RubyPsiUtilCore.isDeclaration(global) ? List.of(new Declaration(global)) : List.of();
  }

  @Override
  public @NotNull Collection<? extends PsiSymbolReference> getReferences(@NotNull PsiElement element) {
    // This check is the mirror of getDeclarations, so one element never yields both a declaration
    // and a reference.
    return element instanceof RGlobalVariable global && !RubyPsiUtilCore.isDeclaration(global) ? List.of(new Reference(global)) : List.of();
  }

  /**
   * Record equality on the name is what links a reference to its declaration; the symbol holds no
   * element.
   */
  public record GlobalVariableSymbol(@NotNull String name) implements Symbol {
  }

  private record Declaration(@NotNull RGlobalVariable global) implements PsiSymbolDeclaration {
    @Override
    public @NotNull PsiElement getDeclaringElement() {
      return global;
    }

    @Override
    public @NotNull Symbol getSymbol() {
      return new GlobalVariableSymbol(global.getName());
    }
  }

  private record Reference(@NotNull RGlobalVariable global) implements PsiSymbolReference {
    @Override
    public @NotNull PsiElement getElement() {
      return global;
    }

    @Override
    public @NotNull Collection<? extends Symbol> resolveReference() {
      // Resolves by name alone, without searching for the declaring occurrence; it returns a fresh
      // symbol equal to the declaration's.
      return List.of(new GlobalVariableSymbol(global.getName()));
    }
  }
}
