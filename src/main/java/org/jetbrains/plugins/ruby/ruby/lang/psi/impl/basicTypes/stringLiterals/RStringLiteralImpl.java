/*
 * String literal element. It dispatches to separate visitor methods for plain and interpolated
 * strings. Its content is the joined text of its content tokens and substitutions, with the
 * delimiters left out. Renaming rebuilds the literal from its own delimiters around the new text
 * and swaps the new element into the tree.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RStringLiteralImpl extends RPsiElementBaseImpl implements RStringLiteral, PsiNamedElement {
  public RStringLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    // The factory builds this class for both STRING and DSTRING, so the element type picks the
    // visit method.
    if (getNode().getElementType() == RubyElementTypes.DSTRING) {
      visitor.visitRDStringLiteral(this);
    } else {
      visitor.visitRStringLiteral(this);
    }
  }

  @Override
  public boolean hasExpressionSubstitutions() {
    // Only direct AST children are checked, through the node rather than the PSI.
    return getNode().findChildByType(RubyElementTypes.EXPR_SUBST) != null;
  }

  @Override
  public @NotNull String getContent() {
    // Delimiters are excluded, so a literal holding a#{b}c returns the text a#{b}c.
    return StringUtil.join(getPsiContent(), PsiElement::getText, "");
  }

  @Override
  public @NotNull List<PsiElement> getPsiContent() {
    final List<PsiElement> result = new ArrayList<>();
    // The walk uses AST nodes, so content tokens are collected alongside the substitution
    // elements, in source order.
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == RubyTokenTypes.tSTRING_CONTENT || child.getElementType() == RubyElementTypes.EXPR_SUBST) {
        result.add(child.getPsi());
      }
    }
    return result;
  }

  @Override
  public PsiElement setName(@NotNull String name) {
    // The first and last children supply the delimiters, so 'foo' renamed to bar is parsed as
    // 'bar'. The return value is the replacing element, not this one.
    return replace(RubyElementFactoryCore.createExpressionFromText(this, getFirstChild().getText() + name + getLastChild().getText()));
  }
}
