/*
 * Extends RMethodImpl, keeping its name, YARD tags and cached scope, and adds the RClassObject
 * child as an extra accessor.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RSingletonMethodImpl extends RMethodImpl implements RSingletonMethod {
  public RSingletonMethodImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    // Replaces the inherited dispatch, so Ruby visitors reach visitRSingletonMethod rather than
    // visitRMethod for this node.
    visitor.visitRSingletonMethod(this);
  }

  @Override
  public @Nullable RClassObject getClassObject() {
    // Null when no direct RClassObject child exists.
    return PsiTreeUtil.getChildOfType(this, RClassObject.class);
  }
}
