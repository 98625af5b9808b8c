/*
 * Root PSI element of a Ruby file. It gives Ruby visitors their own entry point and lists
 * top-level statements from the file's compound statement. It builds the control flow and scope on
 * first request and caches them. subtreeChanged clears both caches, so the next call after any
 * edit rebuilds them from the current tree.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RFileImpl extends PsiFileBase implements RFile {
  /**
   * Null until first requested and again after each change to the subtree.
   */
  private RControlFlow myControlFlow;
  private Scope myScope;

  public RFileImpl(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, RubyLanguage.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Ruby visitors get visitRFile; any other visitor gets the platform's default handling.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRFile(this);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  public @NotNull List<RPsiElement> getStatements() {
    // Statements are the RPsiElement children of the file's first RCompoundStatement child, not
    // the file's direct children.
    return PsiTreeUtil.getChildrenOfTypeAsList(PsiTreeUtil.getChildOfType(this, RCompoundStatement.class), RPsiElement.class);
  }

  @Override
  public @Nullable RContainer getParentContainer() {
    // The file is the top of the container chain, so it has no parent container.
    return null;
  }

  @Override
  public @NotNull LanguageLevel getLanguageLevel() {
    return RubyPsiUtilCore.getLanguageLevel(this);
  }

  @Override
  public @NotNull RControlFlow getControlFlow() {
    // Built lazily on first use and reused until subtreeChanged clears it.
    if (myControlFlow == null) myControlFlow = RControlFlowBuilder.build(this, false);
    return myControlFlow;
  }

  @Override
  public @NotNull Scope getScope() {
    // Created lazily and kept in step with the tree the same way as the control flow.
    if (myScope == null) myScope = new ScopeImpl(this);
    return myScope;
  }

  @Override
  public void subtreeChanged() {
    // Clearing both caches makes the next getter rebuild them from the edited tree instead of
    // returning stale results.
    myControlFlow = null;
    myScope = null;
  }
}
