/*
 * Holds a block's argument list and exposes its direct RArgument children in source order, found
 * anew on each call with no caching.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RBlockArgumentListImpl extends RPsiElementBaseImpl implements RBlockArgumentList {
  public RBlockArgumentListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRBlockArgumentList(this);
  }

  @Override
  public @NotNull List<RArgument> getArguments() {
    // Never null: yields an empty list when there are no arguments, and arguments nested deeper
    // than one level are not included.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RArgument.class);
  }
}
