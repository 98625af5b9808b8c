/*
 * Checks that the Ruby parser builds the expected composite-node trees, marks broken input with
 * error nodes and answers spacing queries between tokens. Text is parsed either directly through
 * the language's parser definition and a PsiBuilder, or through the element factory, and one test
 * checks that both paths give the same tree. Trees print as nested element-type names with leaf
 * tokens dropped, so expectations show only structure.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.impl.source.tree.TreeElement;

import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RubyParserTest {
  /**
   * Parser definition registered for Ruby, shared by every test for its parser, lexer and spacing
   * answers.
   */
  private static final ParserDefinition DEF = LanguageParserDefinitions.INSTANCE.forLanguage(RubyLanguage.INSTANCE);

  private static ASTNode parse(String text) {
    // The parser and lexer are created with a null project.
    final ASTNode root = DEF.createParser(null).parse(DEF.getFileNodeType(), new PsiBuilderImpl(DEF, DEF.createLexer(null), text));
    // Any parse must cover the whole input, comments and whitespace included, or this assertion
    // fails the test.
    assertEquals(text, root.getText());
    return root;
  }

  /**
   * Prints a node's element type, then the trees of its composite children in parentheses,
   * separated by spaces. Leaves are skipped, so IDENTIFIER or INTEGER in an expectation is a
   * composite wrapper node, not a token. For example, "x = 2" prints as ASSIGNMENT(IDENTIFIER
   * INTEGER).
   */
  private static String tree(ASTNode node) {
    final StringBuilder children = new StringBuilder();
    for (ASTNode c = node.getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (!((TreeElement)c).isLeaf()) children.append(children.isEmpty() ? "" : " ").append(tree(c));
    }
    return node.getElementType() + (children.isEmpty() ? "" : "(" + children + ")");
  }

  /**
   * Expects the root's first child to be COMPSTMT and cuts its "COMPSTMT(" prefix and final ")".
   * COMPSTMT(ASSIGNMENT(IDENTIFIER INTEGER)) thus becomes ASSIGNMENT(IDENTIFIER INTEGER), one
   * entry per top-level statement.
   */
  private static String statements(String text) {
    final String tree = tree(parse(text).getFirstChildNode());
    return tree.substring("COMPSTMT(".length(), tree.length() - 1);
  }

  /**
   * Depth-first search returning the first leaf in document order whose text equals text exactly,
   * or null if there is none.
   */
  private static ASTNode leaf(ASTNode node, String text) {
    if (((TreeElement)node).isLeaf()) return node.getText().equals(text) ? node : null;
    for (ASTNode c = node.getFirstChildNode(); c != null; c = c.getTreeNext()) {
      final ASTNode found = leaf(c, text);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void parsesThroughBothEntryPaths() {
    // The leading and trailing comments end up inside COMPSTMT, whose text must still equal the
    // whole input, as checked just below.
    final String text = "# lead\nx = foo(1) { |a| a }\n# tail\n";
    final ASTNode root = parse(text);
    assertEquals("COMPSTMT(ASSIGNMENT(IDENTIFIER BLOCK_CALL(CALL(IDENTIFIER LIST_OF_EXPRESSIONS(INTEGER)) " +
                 "BRACE_CODE_BLOCK(BLOCK_ARGUMENT_LIST(ARGUMENT(IDENTIFIER)) COMPSTMT(IDENTIFIER)))))", tree(root.getFirstChildNode()));
    assertEquals(text, root.getFirstChildNode().getText());
    // The factory path takes an explicit language level, which the file must report back. Its full
    // tree must equal the direct parse's tree.
    final RFile file = RubyElementFactoryCore.createRubyFile(ProjectManager.getInstance().getDefaultProject(), text, LanguageLevel.RUBY26);
    assertEquals(LanguageLevel.RUBY26, file.getLanguageLevel());
    assertEquals(tree(root), tree(file.getNode()));
  }

  @Test
  void buildsTheShapesOtherCodeReads() {
    // A trailing comma leaves a multiple assignment whose missing right side is an error element.
    assertEquals("MULTIPLE_ASSIGNMENT(MLHS(IDENTIFIER) ERROR_ELEMENT)", statements("a,"));
    // This covers an inline-visibility def passed as an argument, a hash with a label key, "f.(x)"
    // as a lambda call, and symbols for an operator, a setter name and a quoted string.
    assertEquals("CALL(IDENTIFIER LIST_OF_EXPRESSIONS(METHOD(FNAME BODY_STATEMENT(COMPSTMT)))) ASSOC_LIST(ASSOC(ASSOC_KEY INTEGER)) " +
                 "LAMBDA_CALL(IDENTIFIER LIST_OF_EXPRESSIONS(IDENTIFIER)) ASSOC_LIST(ASSOC(ASSOC_KEY INTEGER)) SYMBOL(FNAME(OPERATION)) SYMBOL(FNAME) SYMBOL(STRING)",
                 statements("private def m; end\n{key: 1}\nf.(x)\n{a: 2}\n:+; :a=; :'a b'"));
    // braces bind to the nearest call, do to the command call; a prefix operator starts a command argument
    assertEquals("CALL(IDENTIFIER LIST_OF_EXPRESSIONS(BLOCK_CALL(IDENTIFIER BRACE_CODE_BLOCK(COMPSTMT)))) " +
                 "BLOCK_CALL(CALL(IDENTIFIER LIST_OF_EXPRESSIONS(IDENTIFIER)) DO_CODE_BLOCK(BODY_STATEMENT(COMPSTMT))) " +
                 "CALL(IDENTIFIER LIST_OF_EXPRESSIONS(UNARY(INTEGER))) ASSIGNMENT(IDENTIFIER INTEGER) BINARY_EXPRESSION(IDENTIFIER INTEGER)",
                 statements("foo a { }\nfoo a do end\nfoo -1\nx = 2\nx -1"));
    // a body opens its own statements, where do binds to the nearest call again
    assertEquals("CALL(IDENTIFIER LIST_OF_EXPRESSIONS(METHOD(FNAME BODY_STATEMENT(COMPSTMT(BLOCK_CALL(DOT_REFERENCE(IDENTIFIER IDENTIFIER) " +
                 "DO_CODE_BLOCK(BLOCK_ARGUMENT_LIST(ARGUMENT(IDENTIFIER)) BODY_STATEMENT(COMPSTMT(IDENTIFIER))))))))) " +
                 "BLOCK_CALL(CALL(IDENTIFIER LIST_OF_EXPRESSIONS(DOT_REFERENCE(ARRAY(INTEGER) IDENTIFIER))) DO_CODE_BLOCK(BLOCK_ARGUMENT_LIST(ARGUMENT(IDENTIFIER)) BODY_STATEMENT(COMPSTMT(IDENTIFIER))))",
                 statements("private def m\n list.each do |z| z end\nend\nputs [1].map do |x| x end"));
    // Precedence from weakest to strongest: "||", then "+", then "*", then unary minus over "**".
    // "!" binds only to a. The modifier if wraps the return, and "x = 2" nests as the right side
    // of "&&".
    assertEquals("BOOL_OR(NOT(IDENTIFIER) BINARY_EXPRESSION(IDENTIFIER BINARY_EXPRESSION(IDENTIFIER UNARY(BINARY_EXPRESSION(IDENTIFIER IDENTIFIER))))) " +
                 "IF_MOD(RETURN(IDENTIFIER) IDENTIFIER) BOOL_AND(IDENTIFIER ASSIGNMENT(IDENTIFIER INTEGER))",
                 statements("!a || b + c * -d ** e\nreturn a if b\nc && x = 2"));
    assertEquals("METHOD(FNAME BODY_STATEMENT(COMPSTMT(IDENTIFIER) RESCUE_BLOCK(LIST_OF_EXPRESSIONS(CONSTANT) IDENTIFIER COMPSTMT))) " +
                 "SINGLETON_METHOD(CLASS_OBJECT(PSEUDO_CONSTANT) FNAME BODY_STATEMENT(COMPSTMT)) OBJECT_CLASS(CLASS_OBJECT(PSEUDO_CONSTANT) BODY_STATEMENT(COMPSTMT))",
                 statements("def m\n x\nrescue E => e\nend\ndef self.m; end\nclass << self; end"));
    assertEquals("CALL(IDENTIFIER LIST_OF_EXPRESSIONS(HEREDOC)) HEREDOC_BODY(EXPR_SUBST(COMPSTMT(IDENTIFIER))) IDENTIFIER",
                 statements("foo <<~A\n #{b}\nA\nc"));
    // The rescue modifier binds inside the assignment's right side, not around the whole
    // assignment.
    assertEquals("ASSIGNMENT(IDENTIFIER RESCUE_MOD(IDENTIFIER PSEUDO_CONSTANT))", statements("x = y rescue nil"));
  }

  @Test
  void recoversFromBrokenInput() {
    // Each truncated or unbalanced input must still parse to its full text and contain at least
    // one ERROR_ELEMENT somewhere in the tree.
    for (String text : new String[]{"foo(", "def m(a", "x = ", "class", "{ a: ", "\"#{", ") end }", "a.", "1 +", "[1,"}) {
      assertTrue(tree(parse(text)).contains("ERROR_ELEMENT"), text);
    }
    // A symbol followed by a stray identifier becomes an invalid statement with the identifier
    // wrapped in an error element.
    assertEquals("INVALID_STATEMENT(SYMBOL(FNAME) ERROR_ELEMENT(IDENTIFIER))", statements(":a b"));
  }

  @Test
  void answersSpacingBetweenRealTokens() {
    // Goes through the factory, so comments and whitespace are real leaves that leaf can find.
    final ASTNode file = RubyElementFactoryCore.createRubyFile(ProjectManager.getInstance().getDefaultProject(), "s = \"a#{b}\" # c\nA::B\nd + e").getNode();
    final StringBuilder spaces = new StringBuilder();
    // Left and right texts in pairs, each resolved by leaf to its first match in the file. So "d"
    // is the d of "d + e", and " " is the first single-space leaf, the one after s.
    final String[] pairs = {"\"", "a", "#{", "b", "b", "}", "# c", "A", "A", "::", "B", "d", "d", "+", "d", " "};
    for (int i = 0; i < pairs.length; i += 2) {
      spaces.append(DEF.spaceExistenceTypeBetweenTokens(leaf(file, pairs[i]), leaf(file, pairs[i + 1]))).append(' ');
    }
    // One answer per pair, in order: the last two show that "d" before "+" may take a space, while
    // "d" against that whitespace leaf must not.
    assertEquals("MUST_NOT MUST_NOT MUST_NOT MUST_LINE_BREAK MUST_NOT MUST_LINE_BREAK MAY MUST_NOT ", spaces.toString());
  }
}
