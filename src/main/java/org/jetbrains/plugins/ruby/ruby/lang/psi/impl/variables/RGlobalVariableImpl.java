/*
 * Represents a Ruby global variable in the PSI tree, built either from a parsed syntax node or
 * from an index stub. The name comes from the stub when one is loaded and from the source text
 * otherwise, and Ruby visitors are routed to a dedicated callback.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.model.psi.PsiOwnSymbolDeclarationProvider;
import org.jetbrains.plugins.ruby.model.psi.PsiOwnSymbolReferenceProvider;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RGlobalVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public final class RGlobalVariableImpl extends RVariableBase<RGlobalVariableStub> implements RGlobalVariable, RExpression, StubBasedPsiElement<RGlobalVariableStub> {
  public RGlobalVariableImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RGlobalVariableImpl(@NotNull RGlobalVariableStub stub) {
    // Instances built from a stub always carry the GLOBAL element type.
    super(stub, RubyElementTypes.GLOBAL);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Ruby visitors get the global-variable callback; any other visitor falls back to the generic
    // element handling.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRGlobalVariable(this);
    } else {
      super.accept(visitor);
    }
  }

  @NotNull
  @Override
  public Icon getIcon(int flags) {
    return AllIcons.Nodes.Gvariable;
  }

  @Override
  @NotNull
  public String getName() {
    // A loaded stub supplies the name without reading the file text.
    RGlobalVariableStub stub = getGreenStub();
    if (stub != null) {
      return stub.getName();
    }
    // Without a stub, the leading dollar sign is dropped from the text, so "$stdout" becomes
    // "stdout"; text without that prefix is returned unchanged.
    return StringUtil.trimStart(getText(), "$");
  }

  /**
   * Symbol declarations and references both delegate to shared providers and return an empty
   * collection when none apply.
   */
  public @NotNull @Unmodifiable Collection<? extends @NotNull PsiSymbolDeclaration> getOwnDeclarations() {
    return PsiOwnSymbolDeclarationProvider.getDeclarationsOrEmptyCollection(this);
  }

  public @NotNull Collection<? extends PsiSymbolReference> getOwnReferences() {
    return PsiOwnSymbolReferenceProvider.getReferencesOrEmptyCollection(this);
  }
}
