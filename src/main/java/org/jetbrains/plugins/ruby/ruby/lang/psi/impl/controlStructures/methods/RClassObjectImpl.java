/*
 * Wraps a parsed AST node as a Ruby PSI element with no accessors of its own. RObjectClassImpl and
 * RSingletonMethodImpl look it up among their children, and it dispatches Ruby visitors to
 * visitRClassObject.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RClassObjectImpl extends RPsiElementBaseImpl implements RClassObject {
  public RClassObjectImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRClassObject(this);
  }
}
