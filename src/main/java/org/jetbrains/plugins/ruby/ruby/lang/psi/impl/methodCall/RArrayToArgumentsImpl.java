/*
 * A node wrapping one operand, which getArray returns as its first direct RPsiElement child, with
 * Ruby visitors routed to visitRArrayToArguments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArrayToArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RArrayToArgumentsImpl extends RPsiElementBaseImpl implements RArrayToArguments {
  public RArrayToArgumentsImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRArrayToArguments(this);
  }

  @Override
  public @Nullable RPsiElement getArray() {
    // Only the first direct RPsiElement child counts and any later ones are ignored; null when
    // there is none.
    return PsiTreeUtil.getChildOfType(this, RPsiElement.class);
  }
}
