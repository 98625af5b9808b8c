/*
 * Supplies the IDE with what it needs to lex, parse and build PSI for Ruby files: a lexer, a
 * parser, the file node type, the whitespace, comment and string token sets, and the rules for
 * where spaces and line breaks may go between two tokens. PSI elements for tree nodes come from
 * registered factory extensions, while the file-level PSI is an RFileImpl over the view provider.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.RubyTokenSets;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Parser definition for Ruby files
 */
public class RubyParserDefinition implements ParserDefinition {
  /**
   * Shared file node type; its parseContents picks the language level for each file, unlike
   * createParser below.
   */
  public static final IFileElementType FILE = new RubyFileElementType();

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new RubyLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser(Project project) {
    // Parsers made here always target the newest language level, whatever the file's own settings.
    return new RubyParser(LanguageLevel.latest());
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    return RubyTokenSets.getTWHITESPACES();
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return TokenBNF.tCOMMENTS;
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return TokenBNF.tSTRING_LIKE_CONTENTS;
  }

  @NotNull
  @Override
  public PsiElement createElement(@NotNull ASTNode node) {
    // The first factory that can create an element wins
    for (PsiElementFactory factory : PsiElementFactory.EP_NAME.getExtensionList()) {
      final PsiElement element = factory.createPsiElement(node);
      if (element != null) {
        return element;
      }
    }
    // Reached when no registered factory returns an element, including when no factories are
    // registered at all; the node's type and text go into the message.
    throw new RuntimeException("Unable to create PSI for node of type " + node.getElementType() + " with text " + node.getText());
  }

  @NotNull
  @Override
  public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new RFileImpl(viewProvider);
  }

  @NotNull
  @Override
  public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // No extra space next to a space token
    if (RubySpaceUtil.isAnySpace(left) || RubySpaceUtil.isAnySpace(right)) {
      // Checked first, so a space token on either side yields MUST_NOT before any later rule can
      // ask for a line break.
      return SpaceRequirements.MUST_NOT;
    }
    // Do not put spaces inside string literals as it breaks the string
    if (left.getElementType() == RubyTokenTypes.tDOUBLE_QUOTED_STRING_BEG
        || left.getElementType() == RubyTokenTypes.tSTRING_CONTENT || left.getElementType() == RubyTokenTypes.tHEREDOC_CONTENT
        || right.getElementType() == RubyTokenTypes.tSTRING_CONTENT || right.getElementType() == RubyTokenTypes.tSTRING_END) {
      // These string checks return before the statement check below runs, so tokens inside a
      // string literal are never given MUST_LINE_BREAK by that rule.
      return SpaceRequirements.MUST_NOT;
    }
    // Do not put spaces after `#{` and before `}` of an interpolation
    if (left.getElementType() == RubyTokenTypes.tSTRING_DBEG || right.getElementType() == RubyTokenTypes.tSTRING_DEND) {
      return SpaceRequirements.MUST_NOT;
    }
    // A line comment must be followed by a line break
    if (left.getElementType() == RubyTokenTypes.TLINE_COMMENT) {
      return SpaceRequirements.MUST_LINE_BREAK;
    }
    // Tokens of different statements are separated by a line break
    final RPsiElement statement = RubyPsiUtilCore.getStatement(left.getPsi());
    // For example, with `a = 1` followed by `b`, the statement found for `1` does not contain `b`,
    // so a line break is required; a null statement skips this rule.
    if (statement != null && !PsiTreeUtil.isAncestor(statement, right.getPsi(), false)) {
      return SpaceRequirements.MUST_LINE_BREAK;
    }
    // Do not add space around `::`
    if (left.getElementType() == RubyTokenTypes.tCOLON2 || right.getElementType() == RubyTokenTypes.tCOLON2) {
      // Because this follows the statement rule, a `::` token that ends one statement next to a
      // token of another statement still gets a line break, not MUST_NOT.
      return SpaceRequirements.MUST_NOT;
    }
    // Any pair that no earlier rule matched may be joined with or without a space.
    return SpaceRequirements.MAY;
  }
}
