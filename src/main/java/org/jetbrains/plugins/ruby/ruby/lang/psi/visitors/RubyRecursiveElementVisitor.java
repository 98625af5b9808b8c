/*
 * Visitor that descends into the children of any element reaching visitElement, so an override
 * that does not call super stops the descent below that element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class RubyRecursiveElementVisitor extends RubyElementVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    element.acceptChildren(this);
  }
}
