/*
 * Fake PSI element for the class name given as a call argument, shown as a class with a class
 * icon. Its name identifier is the call's first argument, and renaming rewrites that argument in
 * place.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.icons.AllIcons;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;

public final class StructClassNameFakePsiElement extends ArgumentFakePsiElement {


  public StructClassNameFakePsiElement(FQN fqn, RCall call) {
    // Only the short name of the FQN is kept as this element's name.
    super(call, fqn.getShortName());
  }

  @Override
  public @NotNull String getTypeName() {
    return RBundle.message("class");
  }

  @Override
  public Icon getIcon() {
    return AllIcons.Nodes.Class;
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    return getCall().getCallArguments().getFirstElement();
  }

  @Override
  public @Nullable PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    PsiElement identifier = getNameIdentifier();
    // Renaming works only when the first argument is a named element; otherwise null is returned
    // and the code is left unchanged.
    if (!(identifier instanceof PsiNamedElement)) return null;
    PsiElement newIdentifier = ((PsiNamedElement)identifier).setName(name);

    // A new element is built around the call that owns the renamed argument, because setName may
    // return a different PSI node.
    return new StructClassNameFakePsiElement(FQN.of(name), RCallNavigator.getByRArgument(newIdentifier));
  }
}
