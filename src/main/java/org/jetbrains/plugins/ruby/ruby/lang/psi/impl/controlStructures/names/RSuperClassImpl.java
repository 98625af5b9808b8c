/*
 * Wraps a parsed AST node as a Ruby PSI element with no accessors of its own. RClassImpl finds it
 * among its children, and it routes Ruby visitors to visitRSuperClass.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RSuperClassImpl extends RPsiElementBaseImpl implements RSuperClass {
  public RSuperClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRSuperClass(this);
  }
}
