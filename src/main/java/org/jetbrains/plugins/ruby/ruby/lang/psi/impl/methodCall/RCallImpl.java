/*
 * A call node made of a command, its first RPsiElement child, and an optional RListOfExpressions
 * of arguments. The receiver is read from the command when that command is a reference.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.REmptyListOfExpressionsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RCallImpl extends RPsiElementBaseImpl implements RCall {
  public RCallImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRCall(this);
  }

  @Override
  public @Nullable RPsiElement getPsiCommand() {
    return PsiTreeUtil.getChildOfType(this, RPsiElement.class);
  }

  @Override
  public @Nullable String getCommand() {
    final RPsiElement command = getPsiCommand();
    // A command that is itself a possible call is asked for its command, so nested calls resolve
    // down to the innermost one. Any other command gives its getName, and a missing one gives
    // null.
    return command instanceof RPossibleCall ? ((RPossibleCall)command).getCommand() : command == null ? null : command.getName();
  }

  @Override
  public @Nullable RPsiElement getReceiver() {
    return getPsiCommand() instanceof RReference reference ? reference.getReceiver() : null;
  }

  @Override
  public @NotNull List<RPsiElement> getArguments() {
    return getCallArguments().getElements();
  }

  @Override
  public @NotNull RListOfExpressions getCallArguments() {
    final RListOfExpressions arguments = PsiTreeUtil.getChildOfType(this, RListOfExpressions.class);
    // Never null: with no argument list, a new REmptyListOfExpressionsImpl tied to this call is
    // returned, so getArguments always has a list to read.
    return arguments != null ? arguments : new REmptyListOfExpressionsImpl(this);
  }
}
