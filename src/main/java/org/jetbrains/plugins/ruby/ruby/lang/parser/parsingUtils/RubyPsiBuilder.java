/*
 * Creates a PSI builder for the text of a chameleon node. It looks up the parser definition
 * registered for the given language, creates that definition's lexer for the node's project, and
 * passes in the node's text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;

import org.jetbrains.annotations.NotNull;

public class RubyPsiBuilder extends PsiBuilderImpl {
  /**
   * Private, so instances come only from create.
   */
  private RubyPsiBuilder(@NotNull ParserDefinition definition, @NotNull Lexer lexer, @NotNull CharSequence text) {
    super(definition, lexer, text);
  }

  public static @NotNull RubyPsiBuilder create(@NotNull ASTNode chameleon, @NotNull Language language) {
    final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    return new RubyPsiBuilder(definition, definition.createLexer(chameleon.getPsi().getProject()), chameleon.getText());
  }
}
