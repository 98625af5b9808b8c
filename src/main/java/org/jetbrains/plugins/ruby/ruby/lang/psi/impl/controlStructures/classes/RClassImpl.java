/*
 * A class node that doubles as a scope container, inheriting cached control flow and scope from
 * RContainerBase. Its name and superclass are looked up among direct children on every call.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RClassImpl extends RContainerBase implements RClass {
  public RClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRClass(this);
  }

  @Override
  public @Nullable String getName() {
    // Raw source text of the first direct RPsiElement child, not a resolved name; null when there
    // is none.
    final RPsiElement name = PsiTreeUtil.getChildOfType(this, RPsiElement.class);
    return name == null ? null : name.getText();
  }

  @Override
  public @Nullable RSuperClass getPsiSuperClass() {
    // Null when no direct RSuperClass child exists.
    return PsiTreeUtil.getChildOfType(this, RSuperClass.class);
  }
}
