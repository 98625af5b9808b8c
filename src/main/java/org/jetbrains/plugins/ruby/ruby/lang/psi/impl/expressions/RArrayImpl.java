/*
 * An array node whose elements are read straight from the tree each time they are requested, with
 * nothing cached.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RArrayImpl extends RPsiElementBaseImpl implements RArray {
  public RArrayImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRArray(this);
  }

  @Override
  public @NotNull List<RPsiElement> getElements() {
    // Every direct RPsiElement child in source order. Children of other types are skipped, and an
    // array with none yields an empty list, never null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RPsiElement.class);
  }
}
