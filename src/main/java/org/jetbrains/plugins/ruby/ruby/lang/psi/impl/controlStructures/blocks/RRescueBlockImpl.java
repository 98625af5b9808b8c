/*
 * Wraps a parsed AST node as a Ruby PSI element whose one override routes Ruby visitors to
 * visitRRescueBlock. It exposes no accessors, so callers walk its children through the base class.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RRescueBlockImpl extends RPsiElementBaseImpl implements RRescueBlock {
  public RRescueBlockImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRRescueBlock(this);
  }
}
