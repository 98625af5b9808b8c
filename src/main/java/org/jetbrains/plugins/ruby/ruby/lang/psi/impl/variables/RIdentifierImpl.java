/*
 * PSI implementation of a bare identifier, treated as a call with no receiver and no arguments
 * whose command name is its own source text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RIdentifierImpl extends RPsiElementBaseImpl implements RIdentifier {
  public RIdentifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRIdentifier(this);
  }

  @Override
  public @NotNull String getName() {
    // The name is the raw element text, so it changes whenever the identifier is edited.
    return getText();
  }

  @Override
  public @NotNull String getCommand() {
    return getName();
  }

  @Override
  public @NotNull RIdentifierImpl getPsiCommand() {
    // The identifier is its own command element; its receiver is always null and its arguments an
    // empty immutable list.
    return this;
  }

  @Override
  public @Nullable RPsiElement getReceiver() {
    return null;
  }

  @Override
  public @NotNull List<RPsiElement> getArguments() {
    return List.of();
  }
}
