/*
 * One local variable of a scope: its name, declarations, type, owning scope, first declaration,
 * whether it is set or used, a way to mark it used, and a sameness check against another variable.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface ScopeVariable {
  @NotNull String getName();

  @NotNull Collection<RPsiElement> getDeclarations();

  Type getType();

  @Nullable RPsiElement getScope();

  RPsiElement getFirstDeclaration();

  boolean isSet();

  boolean isUsed();

  void setUsed();

  boolean isSame(ScopeVariable other);
}
