/*
 * Base for scope-opening nodes: it finds the body child and lazily builds, caches and drops
 * control flow and scope. Both caches fill on first request and are cleared together in
 * subtreeChanged, so the next request after an edit below this node rebuilds them.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;

public class RContainerBase extends RPsiElementBaseImpl implements ScopeHolder {
  /**
   * The body may be either of these two element types; whichever child matches first is used.
   */
  private static final TokenSet BODIES = TokenSet.create(RubyElementTypes.BODY_STATEMENT, RubyElementTypes.COMPSTMT);
  private RControlFlow myControlFlow;
  private Scope myScope;

  public RContainerBase(@NotNull ASTNode node) {
    super(node);
  }

  public @NotNull PsiElement getBody() {
    // Precondition: a body child of one of the BODIES types exists, and the result is that child's
    // PSI.
    return getNode().findChildByType(BODIES).getPsi();
  }

  @Override
  public @NotNull RControlFlow getControlFlow() {
    if (myControlFlow == null) myControlFlow = RControlFlowBuilder.build(this, false);
    return myControlFlow;
  }

  @Override
  public @NotNull Scope getScope() {
    if (myScope == null) myScope = new ScopeImpl(this);
    return myScope;
  }

  @Override
  public void subtreeChanged() {
    myControlFlow = null;
    myScope = null;
  }
}
