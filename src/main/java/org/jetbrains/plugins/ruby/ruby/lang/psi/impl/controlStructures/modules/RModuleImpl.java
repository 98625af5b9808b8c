/*
 * A module node and scope container, with control flow and scope cached by RContainerBase. Its
 * name is looked up from direct children on every call.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RModuleImpl extends RContainerBase implements RModule {
  public RModuleImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRModule(this);
  }

  @Override
  public @Nullable String getName() {
    // Raw text of the first direct RPsiElement child, not a resolved name; null when there is
    // none.
    final RPsiElement name = PsiTreeUtil.getChildOfType(this, RPsiElement.class);
    return name == null ? null : name.getText();
  }
}
