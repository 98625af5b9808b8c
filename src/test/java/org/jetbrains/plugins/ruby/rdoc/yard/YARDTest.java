/*
 * Exercises YARD documentation support: the raw lexer, the lexer over PSI comments, the tags
 * parsed from a method's doc comment, the documentation symbols that class-level tags and
 * directives produce, and renaming a name inside a directive. Each test builds a throwaway Ruby
 * file in the default project through parse. find returns the first element of a given PSI class
 * in that file.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.plugins.ruby.rdoc.DocumentationMember;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbol;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.rdoc.RDocConstants;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.*;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtilCore.AccessSignIcon;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class YARDTest {
  private static final String CLASS = """
    # @attr_writer stray

    # A box.
    # @attr [Integer] size the size
    # @!attribute [r] color
    #   @return [Symbol]
    # @!method paint(color, *rest)
    #   Paints it.
    #   @param color [Symbol]
    #   @return [Boolean]
    class Box
    end
    """;

  private static RFile parse(String text) {
    return RubyElementFactoryCore.createRubyFile(ProjectManager.getInstance().getDefaultProject(), text);
  }

  private static <T extends PsiElement> T find(String text, Class<T> aClass) {
    return PsiTreeUtil.findChildOfType(parse(text), aClass);
  }

  @Test
  void lexing() {
    YARDLexer lexer = new YARDLexer(false);
    lexer.start("# @param a [String]\n#   more");
    List<String> tokens = new ArrayList<>();
    // afterEol is checked before each token is recorded, so an indent entry comes before the first
    // token of every line.
    for (; lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.afterEol()) tokens.add("indent " + lexer.getLastIndent());
      tokens.add(lexer.getTokenType() + ":" + lexer.getTokenText());
    }
    // The indent counts the columns before the content: 2 for the '# ' prefix of the first line
    // and 4 for '#   ' on the continuation. The comment prefix itself comes out as a WHITESPACE
    // token, and each bracket is its own token type.
    assertEquals(List.of("indent 2", "WHITESPACE:# ", "TAG:@param", "WHITESPACE: ", "TEXT:a", "WHITESPACE: ", "[:[", "TEXT:String", "]:]",
                         "EOL:\n", "indent 4", "WHITESPACE:#   ", "TEXT:more"), tokens);

    RMethod method = find("class A\n  # doc\n  #  @return [X]\n  def foo; end\nend", RMethod.class);
    List<PsiComment> comments = RubyCommentsUtilCore.getDocComments(method);
    // The PSI lexer runs over both doc comments as one stream, so the positions it reports must
    // map back to the right comment.
    YARDPsiLexer psiLexer = new YARDPsiLexer(comments);
    while (psiLexer.getTokenType() != RDocTokenTypes.TAG) psiLexer.advance();
    assertEquals(2, psiLexer.getLastIndent());
    assertArrayEquals(new int[]{1, 2}, psiLexer.getPsiStart());
    // The tag lies in the second comment, three characters past its start, after the '#' and two
    // spaces.
    assertEquals(comments.get(1).getStartOffsetInParent() + 3, psiLexer.getOffsetInParent());
    // A trailing comment on a line of code is not a doc comment for the def that follows, so the
    // method has no tags.
    assertTrue(find("x = 1 # @return [X]\ndef foo; end", RMethod.class).getYARDTags().isEmpty());
  }

  @Test
  void methodTags() {
    RMethod method = find("""
      # Does things.
      # @deprecated Use bar
      # @param a [String, nil] the a
      #   continued
      # @option opts [Symbol] :mode how
      # @overload foo(a, b = 1, k:, &blk)
      #   @param a
      #
      #   @return [String]
      # @unknown whatever
      # @return [Array<String>, Hash{Symbol => String}] result
      # @yield [x, y]
      # @yieldparam x [String]
      def foo(a, b, opts = {}); end
      """, RMethod.class);
    // @deprecated is read from the comment text through the pattern, not from the tag list.
    assertTrue(RDocConstants.DEPRECATED_PATTERN.matcher(RubyCommentsUtilCore.getPsiHelpWithoutLeadingSharps(method)).find());
    List<YARDTag> tags = method.getYARDTags();
    // There are six tags: @param, @option, @overload, @return, @yield and @yieldparam; neither
    // @deprecated nor @unknown is in the list.
    assertEquals(6, tags.size(), tags.toString());

    YARDParamTag a = (YARDParamTag)tags.get(0);
    assertEquals("a", a.getPsiElement().getText());
    // The two listed types become a union, printed as 'String | nil'.
    assertEquals("String | nil", a.getType().toString());
    // The indented line under the tag continues its description and is joined with a newline.
    assertEquals("the a\ncontinued", a.getDescription());
    YARDOptionTag option = (YARDOptionTag)tags.get(1);
    // The option keeps the tag's parameter name, opts, while its option name loses the colon that
    // the PSI element text still carries.
    assertEquals(List.of("opts", "mode", ":mode"), List.of(option.getName(), option.getOptionName(), option.getPsiElement().getText()));
    YARDOverloadDirective overload = (YARDOverloadDirective)tags.get(2);
    // The overload's own signature lists four arguments: a, b, k and the block blk.
    assertEquals(4, overload.getArguments().getArgumentInfos().size());
    // Tags indented under @overload become its children, and the untyped @param prints as '?'. The
    // bare '#' line does not end the overload, since @return [String] is still its second child.
    assertEquals("?", ((YARDParamTag)overload.getChildTags().get(0)).getType().toString());
    assertEquals("String", ((YARDReturnTag)overload.getChildTags().get(1)).getType().toString());
    // Hash{Symbol => String} is normalised to Hash<Symbol, String> and joined with the array type
    // into a union.
    assertEquals("Array<String> | Hash<Symbol, String>", ((YARDReturnTag)tags.get(3)).getType().toString());
    assertEquals(List.of("x", "y"), ((YardYieldTag)tags.get(4)).getVariableNames());
    assertEquals("x", ((YARDYieldparamTag)tags.get(5)).getName());
  }

  @Test
  void documentationSymbols() {
    // Only tags that are a DocumentationSymbolProducer contribute symbols, and they do so in tag
    // order.
    List<YARDTag> tags = YARDCommentParser.parse(find(CLASS, RClass.class));
    List<DocumentationSymbol<?>> symbols = new ArrayList<>();
    for (YARDTag tag : tags) {
      if (tag instanceof DocumentationSymbolProducer producer) symbols.addAll(producer.createDocumentationSymbols());
    }
    // @attr yields both a reader and a writer (size and size=), the [r] attribute yields only a
    // reader, and @!method yields one method symbol.
    assertEquals(List.of("size", "size=", "color", "paint"), symbols.stream().map(DocumentationSymbol::getName).toList());
    assertEquals(Type.FIELD_WRITER, ((DocumentationMember)symbols.get(1)).getSymbolType());
    assertEquals("Integer", symbols.get(1).getType().toString());
    assertEquals("Symbol", symbols.get(2).getType().toString());
    DocumentationMethodSymbol<?> paint = (DocumentationMethodSymbol<?>)symbols.get(3);
    assertEquals("Boolean", paint.getType().toString());
    assertEquals("Symbol", paint.getParameterType("color").toString());
    // The directive's name element hands back the very instance created above, not an equal copy.
    assertSame(paint, ((YARDMethodDirective)tags.get(2)).getNameElement().getDocumentationMethod());
  }

  @Test
  void renameMethodNameInDirective() {
    RClass rClass = find(CLASS, RClass.class);
    // Renaming through the fake name element rewrites the comment text in the file, and parsing
    // again sees the new name.
    MethodNameFakePsiElement name = ((YARDMethodDirective)YARDCommentParser.parse(rClass).get(2)).getNameElement();
    assertEquals("paint", name.getName());
    name.setName("repaint");
    assertTrue(rClass.getContainingFile().getText().contains("# @!method repaint(color, *rest)\n"));
    assertEquals("repaint", ((YARDMethodDirective)YARDCommentParser.parse(rClass).get(2)).getName());
    // The attribute's first symbol exposes a PSI element for the attribute name; renaming it edits
    // the @!attribute line.
    final var color = ((DocumentationMember)((YARDAttributeDirective)YARDCommentParser.parse(rClass).get(1)).createDocumentationSymbols().iterator().next()).getPsiElement();
    assertEquals("color", color.getName());
    color.setName("hue");
    assertTrue(rClass.getContainingFile().getText().contains("# @!attribute [r] hue\n"));
    assertEquals("hue", ((YARDAttributeDirective)YARDCommentParser.parse(rClass).get(1)).getName());

    // The fake element reports a public method icon and the type name 'method', and it serves as
    // its own metadata.
    assertEquals(Visibility.PUBLIC, ((AccessSignIcon)name.getIcon()).visibility());
    assertEquals("method", name.getTypeName());
    assertSame(name, name.getMetaData());
  }
}
