/*
 * Queries over the local variables of one scope: declared variables visible at a PSI element or at
 * a control-flow instruction, all declared variables, those from outer scopes, local variable
 * elements, variable names at an anchor or overall, and numbered parameters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public interface Scope {
  @Nullable ScopeVariable getDeclaredVariable(@NotNull PsiElement anchor, @NotNull String name);

  /**
   * The same lookup as the PsiElement form, anchored at a control-flow instruction instead.
   */
  @Nullable ScopeVariable getDeclaredVariable(@NotNull Instruction anchor, @NotNull String name);

  @NotNull Collection<ScopeVariable> getDeclaredVariables(@NotNull PsiElement anchor);

  @NotNull Map<String, ScopeVariable> getAllDeclaredVariables();

  Map<String, ScopeVariable> getOuterScopeVariables();

  @Nullable PsiElement getLocalVariable(@NotNull PsiElement anchor, @NotNull String name);

  List<PsiElement> getLocalVariables(@NotNull PsiElement scope, @NotNull PsiElement anchor);

  @NotNull List<String> getScopeVariableNames(@NotNull PsiElement anchor);

  @NotNull List<String> getAllScopeVariableNames();

  @NotNull List<RIdentifier> getNumberedParameters(@NotNull PsiElement scope);
}
