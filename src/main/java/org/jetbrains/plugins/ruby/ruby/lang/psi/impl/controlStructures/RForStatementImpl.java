/*
 * Wraps a parsed AST node as a Ruby PSI element with no accessors of its own. Its single behaviour
 * is sending a Ruby visitor to visitRForStatement, so visitors can single out this node kind.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RForStatementImpl extends RPsiElementBaseImpl implements RForStatement {
  public RForStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRForStatement(this);
  }
}
