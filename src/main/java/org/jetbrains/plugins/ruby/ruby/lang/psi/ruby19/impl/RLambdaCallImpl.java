/*
 * PSI node for a lambda call, which has no command name and is always of unknown call type. Its
 * receiver is the first Ruby child found before the call delimiter token. Its arguments come from
 * its child expression list, or from an empty list bound to this node when there is no such child.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.REmptyListOfExpressionsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RLambdaCallImpl extends RPsiElementBaseImpl implements RLambdaCall {

  public RLambdaCallImpl(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRLambdaCall(this);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  public PsiElement getPsiCommand() {
    // A lambda call has no command token, so both the command element and the command text are
    // null.
    return null;
  }

  @Override
  public String getCommand() {
    return null;
  }

  @Override
  public @Nullable RPsiElement getReceiver() {
    final PsiElement delimiter = getDelimiter();
    // With no delimiter there is no receiver, even if Ruby children are present.
    if (delimiter == null) return null;

    RPsiElement element = RubyPsiUtilCore.getChildByFilter(this, RPsiElement.class, 0);
    // The first Ruby child counts as the receiver only when it comes before the delimiter. For
    // example, if it follows the delimiter, it lies after the call token and null is returned.
    return element != null && RubyPsiUtilCore.isBefore(element, delimiter) ? element : null;
  }

  @Override
  public @Nullable PsiElement getDelimiter() {
    // Fails fast on an invalid node before its children are searched, and puts the node's text in
    // the message.
    assert isValid() : "Lambda call is not valid " + getText();
    return RubyPsiUtilCore.getChildByFilter(this, TokenBNF.tCALL, 0);
  }

  @Override
  public boolean isCall() {
    return true;
  }

  @Override
  public @NotNull List<RPsiElement> getArguments() {
    return getCallArguments().getElements();
  }

  @Override
  public @NotNull RubyCallType<?> getCallType() {
    return UnknownRubyCallType.INSTANCE;
  }

  @Override
  public @NotNull RListOfExpressions getCallArguments() {
    RListOfExpressions arguments = PsiTreeUtil.getChildOfType(this, RListOfExpressions.class);
    // A missing argument list becomes an empty list tied to this node, so getArguments returns an
    // empty list, never null.
    return arguments != null ? arguments : new REmptyListOfExpressionsImpl(this);
  }
}
