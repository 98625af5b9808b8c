/*
 * Base class for synthetic named PSI elements tied to a Ruby call. The call is reported as the
 * parent, so tree navigation leads back into the real file. Subclasses supply the type name, icon
 * and name identifier.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.FakePsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public abstract class ArgumentFakePsiElement extends FakePsiElement implements PsiNamedElement {
  private final RCall myCall;
  private final String myName;

  protected ArgumentFakePsiElement(@NotNull RCall call, @NotNull String name) {
    myCall = call;
    myName = name;
  }

  public @NotNull RCall getCall() {
    return myCall;
  }

  @Override
  public PsiElement getParent() {
    return myCall;
  }

  @Override
  public String getName() {
    return myName;
  }

  public abstract @NotNull String getTypeName();

  public abstract Icon getIcon();

  public abstract @Nullable PsiElement getNameIdentifier();
}
