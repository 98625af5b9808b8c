package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface ScopeHolder extends RPsiElement, ControlFlowHolder {
  @NotNull Scope getScope();

  @NotNull Map<String, PsiElement> getVariableDeclarations();
}
