/*
 * Element grouping several string literals, whose getElements returns its RStringLiteral children
 * in source order.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStrings;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RStringsImpl extends RPsiElementBaseImpl implements RStrings {
  public RStringsImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRStrings(this);
  }

  @Override
  public @NotNull List<RStringLiteral> getElements() {
    // Only direct children of type RStringLiteral count; other children are skipped.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RStringLiteral.class);
  }
}
