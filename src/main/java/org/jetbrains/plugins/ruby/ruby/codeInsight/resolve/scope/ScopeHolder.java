/*
 * An element that owns both a scope and a control-flow graph, and can collect its local variable
 * declarations by name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.LocalVariableDeclarationVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;

public interface ScopeHolder extends RPsiElement, ControlFlowHolder {
  @NotNull Scope getScope();

  default @NotNull Map<String, PsiElement> getVariableDeclarations() {
    final LocalVariableDeclarationVisitor visitor = new LocalVariableDeclarationVisitor(this);
    // When the parent is a lambda, all of the lambda's children are visited too, so declarations
    // beside this holder inside the lambda are collected as well.
    if (getParent() instanceof RLambda lambda) lambda.acceptChildren(visitor);
    acceptChildren(visitor);
    return new HashMap<>(visitor.getDeclarationsMap());
  }
}
