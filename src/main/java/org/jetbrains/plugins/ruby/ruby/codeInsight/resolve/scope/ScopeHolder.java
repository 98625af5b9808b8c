package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** An element with its own local-variable scope. */
public interface ScopeHolder extends RPsiElement, ControlFlowHolder {
  /** The same ScopeImpl until the PSI changes. */
  @NotNull Scope getScope();

  /** The first declaring identifier per name, collected by LocalVariableDeclarationVisitor. */
  @NotNull Map<String, PsiElement> getVariableDeclarations();
}
