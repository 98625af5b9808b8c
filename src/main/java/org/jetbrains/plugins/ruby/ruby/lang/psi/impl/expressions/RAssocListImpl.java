/*
 * A list node exposing its direct RAssoc children, read from the tree on each call without
 * caching.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RAssocListImpl extends RPsiElementBaseImpl implements RAssocList {
  public RAssocListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRAssocList(this);
  }

  @Override
  public @NotNull List<RAssoc> getAssocElements() {
    // Only direct RAssoc children, in source order; an empty list, never null, when there are
    // none, and deeper ones are not flattened in.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RAssoc.class);
  }
}
