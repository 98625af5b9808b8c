/*
 * Abstract base for stub-backed Ruby elements, built either from a parsed tree node or from a stub
 * loaded from the index. It answers the enclosing container and the language level by looking
 * outward from the element, not from stored fields.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public abstract class RVariableBase<S extends StubElement<?>> extends StubBasedPsiElementBase<S> implements RPsiElement {
  public RVariableBase(@NotNull ASTNode node) {
    super(node);
  }

  public RVariableBase(@NotNull S stub, @NotNull IStubElementType<?, ?> elementType) {
    super(stub, elementType);
  }

  @Override
  public @Nullable RContainer getParentContainer() {
    // Strict ancestor search: returns the nearest enclosing RContainer, never the element itself,
    // or null when none encloses it.
    return PsiTreeUtil.getParentOfType(this, RContainer.class);
  }

  @Override
  public @NotNull LanguageLevel getLanguageLevel() {
    // Delegates to RubyPsiUtilCore, so the level comes from the element's context.
    return RubyPsiUtilCore.getLanguageLevel(this);
  }
}
