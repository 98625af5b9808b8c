/*
 * Builds Ruby PSI elements by parsing snippets of text into an in-memory file named temp.rb, with
 * a language level registered for it. Most methods parse a small snippet and pick a piece out of
 * the resulting tree: the first top-level statement, a comma, a newline, comments, a symbol or a
 * code block. Overloads that take an anchor use the anchor's project and language level. Overloads
 * that take only a project either accept an explicit level or fall back to the latest level.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiFileFactoryImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelServiceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Method createElementFromText from this class are able create new PSI elements from text
 * They should nor be used for generation in general as they do not use formatter and may produce unformatted code.
 */
public final class RubyElementFactoryCore {
  private static final Logger LOG = Logger.getInstance(RubyElementFactoryCore.class);

  private RubyElementFactoryCore() {
  }

  @NotNull
  public static List<RPsiElement> getNotEmptyTopLevelElements(@NotNull PsiElement anchor, @NotNull String text) {
    // The level comes from the anchor, so snippets parse under the same language rules as the code
    // they will be placed next to.
    return getNotEmptyTopLevelElements(anchor.getProject(), text, RubyPsiUtilCore.getLanguageLevel(anchor));
  }

  @NotNull
  public static List<RPsiElement> getNotEmptyTopLevelElements(@NotNull Project project,
                                                              @NotNull String text,
                                                              @NotNull LanguageLevel languageLevel) {
    final RFile file = createRubyFile(project, text, languageLevel);
    @Nullable
    final List<RPsiElement> topLevelElements = file == null ? null : file.getStatements();
    // isEmpty is true both for a null file and for a file with no statements, so callers can
    // always call get(0) on the result. For blank text, an exception is thrown rather than an
    // empty list returned.
    if (ContainerUtil.isEmpty(topLevelElements)) {
      throw new RuntimeException("Failed to get top level elements from text: " + text);
    }
    return topLevelElements;
  }

  @Nullable
  public static RFile createRubyFile(@NotNull Project project, @NotNull String text, @NotNull LanguageLevel languageLevel) {
    return createRubyFile(project, text, languageLevel, false);
  }

  @Nullable
  public static RFile createRubyFile(@NotNull final Project project,
                                     @NotNull final String text,
                                     @NotNull final LanguageLevel languageLevel,
                                     final boolean physical) {
    final LightVirtualFile virtualFile = new LightVirtualFile("temp.rb", RubyLanguage.INSTANCE, text);
    // This turns off the file-size limit for this virtual file, so long text still gets a PSI
    // tree.
    SingleRootFileViewProvider.doNotCheckFileSizeLimit(virtualFile);
    // The level is registered before the PSI is set up, so the parser sees it when building the
    // tree.
    RubyLanguageLevelServiceBase.registerFileLanguageLevel(virtualFile, languageLevel);

    // The cast assumes a Ruby file comes back. The result may be null, which is why every
    // createRubyFile overload is nullable.
    return (RFile)((PsiFileFactoryImpl)PsiFileFactory.getInstance(project)).trySetupPsiForFile(virtualFile, RubyLanguage.INSTANCE, physical, true);
  }

  @NotNull
  public static RPsiElement createElementFromText(@NotNull PsiElement anchor, @NotNull String text) {
    // Only the first top-level statement is returned; for "a; b" the result is the element for a.
    return getNotEmptyTopLevelElements(anchor, text).get(0);
  }

  @Nullable
  public static RFile createRubyFile(@NotNull Project project, @NotNull String text) {
    return createRubyFile(project, text, false);
  }

  @Nullable
  public static RFile createRubyFile(@NotNull Project project, @NotNull String text, boolean physical) {
    return createRubyFile(project, text, LanguageLevel.latest(), physical);
  }

  @NotNull
  public static PsiElement createComma(@NotNull PsiElement anchor) {
    // the comma is taken from the parsed "a," expression
    return createElementFromText(anchor, "a,").getFirstChild().getLastChild();
  }

  @NotNull
  public static PsiElement createNewLine(@NotNull PsiElement anchor) {
    // The newline separating the statements "a" and "b" is taken as the sibling that follows the
    // first statement.
    return createElementFromText(anchor, "a\nb").getNextSibling();
  }

  @NotNull
  public static PsiComment createPsiComment(@NotNull Project project, @NotNull String commentContents) {
    // The text must parse so that the file's first child is a compound statement that starts with
    // a comment. Anything else fails the assertions below.
    RFile rFile = RubyElementFactoryCore.createRubyFile(project, commentContents);
    LOG.assertTrue(rFile != null);
    PsiElement compoundStatement = rFile.getFirstChild();
    LOG.assertTrue(compoundStatement instanceof RCompoundStatement, "Compound statement expected, got " + compoundStatement);
    PsiElement comment = compoundStatement.getFirstChild();
    LOG.assertTrue(comment instanceof PsiComment, "Comment element expected, got " + comment);
    return (PsiComment)comment;
  }

  @NotNull
  public static Pair<PsiElement, PsiElement> createPsiComments(@NotNull Project project, @NotNull String commentsContents) {
    // Trimming keeps surrounding whitespace out of the first and last children, so the pair can
    // span from the first comment to the last one.
    RFile rFile = RubyElementFactoryCore.createRubyFile(project, commentsContents.trim());
    LOG.assertTrue(rFile != null);
    PsiElement compoundStatement = rFile.getFirstChild();
    LOG.assertTrue(compoundStatement instanceof RCompoundStatement, "Compound statement expected, got " + compoundStatement);
    PsiElement firstComment = compoundStatement.getFirstChild();
    LOG.assertTrue(firstComment instanceof PsiComment, "Comment element expected, got " + firstComment);
    PsiElement lastComment = compoundStatement.getLastChild();
    LOG.assertTrue(lastComment instanceof PsiComment, "Comment element expected, got " + lastComment);
    return Pair.create(firstComment, lastComment);
  }

  @Nullable
  public static PsiElement createFNameFromText(@NotNull PsiElement anchor, @NotNull String name) {
    // Prefixing ":" turns the name into a symbol literal, and the first RPsiElement child of that
    // symbol is returned. The result is null if the parsed element has no such child.
    return PsiTreeUtil.getChildOfType(createElementFromText(anchor, ":" + name), RPsiElement.class);
  }

  @NotNull
  public static RExpression createExpressionFromText(@NotNull PsiElement anchor, @NotNull String text) {
    return (RExpression)createElementFromText(anchor, text);
  }

  @NotNull
  public static RPsiElement createElementFromText(@NotNull Project project,
                                                  @NotNull String text,
                                                  @NotNull LanguageLevel languageLevel) {
    return getNotEmptyTopLevelElements(project, text, languageLevel).get(0);
  }

  @NotNull
  public static RSymbol createSymbol(@NotNull PsiElement anchor, @NotNull String newName) {
    return createSymbol(anchor, newName, "'", false);
  }

  @NotNull
  public static RSymbol createSymbol(@NotNull PsiElement anchor,
                                     @NotNull String newName,
                                     @NotNull String quoteCharacter,
                                     boolean forceQuoting) {
    // The unquoted form is tried first unless quoting is forced. If parsing does not yield an
    // RSymbol, the name is wrapped in the quote character and parsed again. For example, "foo bar"
    // with "'" becomes :'foo bar'.
    PsiElement symbol = forceQuoting ? null : tryCreateSymbol(anchor, newName);
    symbol = symbol instanceof RSymbol ? symbol : tryCreateSymbol(anchor, quoteCharacter + newName + quoteCharacter);
    assert symbol instanceof RSymbol : "New element must be symbol, got: " + symbol + "\nElement text: " + symbol.getText();

    return (RSymbol)symbol;
  }

  @NotNull
  private static PsiElement tryCreateSymbol(@NotNull PsiElement anchor, @NotNull String newName) {
    // This returns whatever the first statement is, not necessarily a symbol, so the caller checks
    // the type.
    return getNotEmptyTopLevelElements(anchor, ":" + newName).get(0);
  }

  @NotNull
  public static RExpression createExpressionFromText(@NotNull Project project,
                                                     @NotNull String text,
                                                     @NotNull LanguageLevel languageLevel) {
    return (RExpression)createElementFromText(project, text, languageLevel);
  }

  @NotNull
  public static RCodeBlock createCodeBlockFromText(@NotNull Project project, @NotNull String text, @NotNull LanguageLevel languageLevel) {
    // The "foo " prefix makes the text a block passed to a call. For example, "{ |x| x }" is
    // parsed as foo { |x| x }, and that call's block is returned. Text that is not a block literal
    // fails the RBlockCall cast.
    return ((RBlockCall)createExpressionFromText(project, "foo " + text, languageLevel)).getBlock();
  }
}
