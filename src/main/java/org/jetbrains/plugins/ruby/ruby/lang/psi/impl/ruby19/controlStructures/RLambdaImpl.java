/*
 * Wraps a parsed AST node as a Ruby PSI element with no accessors of its own; its only override
 * routes Ruby visitors to visitRLambda.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.ruby19.controlStructures;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RLambdaImpl extends RPsiElementBaseImpl implements RLambda {
  public RLambdaImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRLambda(this);
  }
}
