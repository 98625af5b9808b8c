/*
 * PSI node for a hash key written in the `key:` style. It sends Ruby visitors to their
 * key-specific method, uses its own text as its name and acts as its own name identifier.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyPsiElementWithReferences;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RAssocKeyImpl extends RubyPsiElementWithReferences implements RAssocKey {
  public RAssocKeyImpl(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public void accept(final @NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRAssocKey(this);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  public @NotNull @NlsSafe String getName() {
    // The key's full source text is its name.
    return getText();
  }

  public @Nullable PsiElement getNameIdentifier() {
    return this;
  }

  @Override
  public PsiElement setName(final @NonNls @NotNull String name) throws IncorrectOperationException {
    // Renaming parses a throwaway hash literal `{name: 123}` at this file's language level, takes
    // the key of its first pair and puts that key in place of this node. The 123 is only there so
    // the literal parses.
    RAssocList assocList = (RAssocList)RubyElementFactoryCore.createElementFromText(getProject(), "{" + name + ": 123}", getLanguageLevel());
    RPsiElement rAssocKey = assocList.getAssocElements().get(0).getKey();
    assert rAssocKey != null;
    // The element returned by replace, not this node, is what callers receive as the renamed key.
    return replace(rAssocKey);
  }
}
