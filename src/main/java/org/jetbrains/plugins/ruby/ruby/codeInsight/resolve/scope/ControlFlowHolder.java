package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** A PSI element that owns a control flow: file, method, class or module body, code block. */
public interface ControlFlowHolder extends PsiElement {
  @NotNull RControlFlow getControlFlow();
}
