/*
 * A reference node split by its first call delimiter token into an optional receiver and a value,
 * both derived from its direct children on each call.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RReferenceImpl extends RPsiElementBaseImpl implements RReference {
  public RReferenceImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRReference(this);
  }

  @Override
  public @Nullable RPsiElement getReceiver() {
    final PsiElement delimiter = RubyPsiUtilCore.getChildByFilter(this, TokenBNF.tCALL, 0);
    final RPsiElement first = PsiTreeUtil.getChildOfType(this, RPsiElement.class);
    // Null unless both a tCALL token and an RPsiElement child exist and that child comes first.
    return delimiter != null && first != null && RubyPsiUtilCore.isBefore(first, delimiter) ? first : null;
  }

  @Override
  public @Nullable RPsiElement getValue() {
    final List<RPsiElement> children = PsiTreeUtil.getChildrenOfTypeAsList(this, RPsiElement.class);
    final RPsiElement last = children.isEmpty() ? null : children.get(children.size() - 1);
    // The last RPsiElement child, unless it is the receiver. For children a and b with a as
    // receiver, the value is b, while a receiver with nothing after it gives null.
    return last != getReceiver() ? last : null;
  }
}
