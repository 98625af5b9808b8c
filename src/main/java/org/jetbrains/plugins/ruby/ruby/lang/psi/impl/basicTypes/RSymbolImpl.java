/*
 * Symbol literal element whose value comes from its first RPsiElement child. A function-name child
 * gives its text, and a string-literal child gives the string's content. getName returns the same
 * value.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RSymbolImpl extends RPsiElementBaseImpl implements RSymbol {
  public RSymbolImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRSymbol(this);
  }

  @Override
  public @Nullable RPsiElement getContent() {
    // The first RPsiElement child, or null when there is none.
    return PsiTreeUtil.getChildOfType(this, RPsiElement.class);
  }

  @Override
  public @Nullable String getValue() {
    final RPsiElement content = getContent();
    // An RFName gives its text, and an RStringLiteral gives its joined content, including any
    // substitution text. Any other child, or no child at all, yields null.
    return content instanceof RFName ? content.getText() : content instanceof RStringLiteral ? ((RStringLiteral)content).getContent() : null;
  }

  @Override
  public @Nullable String getName() {
    // The name mirrors the value, so name-based lookups see the symbol's text.
    return getValue();
  }
}
