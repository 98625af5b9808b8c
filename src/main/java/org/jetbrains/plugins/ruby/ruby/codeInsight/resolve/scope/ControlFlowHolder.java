/*
 * A PSI element that owns a control-flow graph, given by getControlFlow.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ControlFlowHolder extends PsiElement {
  @NotNull RControlFlow getControlFlow();
}
