/*
 * Models an argument node whose name and optional value are both read from direct children on each
 * call. RPredefinedArgumentNavigator uses the value lookup to tell an argument with a value from a
 * bare one.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RArgumentImpl extends RPsiElementBaseImpl implements RArgument {
  public RArgumentImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRArgument(this);
  }

  @Override
  public @Nullable String getName() {
    // Null when no direct RIdentifier child exists.
    final RIdentifier identifier = PsiTreeUtil.getChildOfType(this, RIdentifier.class);
    return identifier == null ? null : identifier.getName();
  }

  @Override
  public @Nullable RPsiElement getValue() {
    // Index 1 selects the second RPsiElement child, so an argument with only one such child has no
    // value and this returns null.
    return RubyPsiUtilCore.getChildByFilter(this, RPsiElement.class, 1);
  }
}
