/*
 * Wraps a parsed AST node as a Ruby PSI element that adds nothing beyond visitor dispatch. A Ruby
 * visitor arriving here is routed to visitRCompoundStatement, and all child access comes from the
 * shared base class.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RCompoundStatementImpl extends RPsiElementBaseImpl implements RCompoundStatement {
  public RCompoundStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRCompoundStatement(this);
  }
}
