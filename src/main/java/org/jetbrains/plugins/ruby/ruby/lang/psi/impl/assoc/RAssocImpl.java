/*
 * Key-value pair element whose key is its first RPsiElement child and whose value is its second.
 * For a => 1 the key is a and the value is 1. getKeyText returns the key's source text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RAssocImpl extends RPsiElementBaseImpl implements RAssoc {
  public RAssocImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRAssoc(this);
  }

  @Override
  public @Nullable RPsiElement getKey() {
    // Index 0 of the RPsiElement children; null when the pair has no such child.
    return RubyPsiUtilCore.getChildByFilter(this, RPsiElement.class, 0);
  }

  @Override
  public @Nullable RPsiElement getValue() {
    // Index 1, so a pair with only one RPsiElement child has a null value.
    return RubyPsiUtilCore.getChildByFilter(this, RPsiElement.class, 1);
  }

  @Override
  public @Nullable String getKeyText() {
    final RPsiElement key = getKey();
    // Returns the raw source text of the key, or null when there is no key.
    return key == null ? null : key.getText();
  }
}
