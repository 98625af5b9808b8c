/*
 * A container node that shares the cached control flow and scope of RContainerBase. It exposes one
 * accessor: the RClassObject among its direct children, found afresh on each call.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RObjectClassImpl extends RContainerBase implements RObjectClass {
  public RObjectClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRObjectClass(this);
  }

  @Override
  public @Nullable RClassObject getObject() {
    // Returns the first direct RClassObject child only, so one nested deeper in the body is never
    // picked up; null when absent.
    return PsiTreeUtil.getChildOfType(this, RClassObject.class);
  }
}
