/*
 * Checks PSI built from Ruby text: factory helpers, global variables with their stub round trip
 * and symbol declarations and references, visitor dispatch, lambda calls, integer and float
 * values, and renaming a hash key. Every file comes from createRubyFile on the default project.
 * find collects all descendants of a class in depth-first document order, so the tests pick
 * results by index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import static org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore.*;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.icons.AllIcons;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RGlobalVariableImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.ROperation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.junit.jupiter.api.Test;

class RubyPsiTest {
  private final Project project = ProjectManager.getInstance().getDefaultProject();

  private <T extends PsiElement> List<T> find(String text, Class<T> cls) {
    return new ArrayList<>(PsiTreeUtil.findChildrenOfType(createRubyFile(project, text), cls));
  }

  @Test
  void factoryMakesPsiFromText() {
    // The anchor's file is made at RUBY27, and the element made from text beside it must report
    // that same level.
    final RFile file = createRubyFile(project, "a\nb", LanguageLevel.RUBY27, false);
    final RPsiElement anchor = file.getStatements().get(0);
    assertEquals(LanguageLevel.RUBY27, createElementFromText(anchor, "x").getLanguageLevel());
    // The text holds two comments, which come back as the pair's first and second elements.
    final Pair<PsiElement, PsiElement> comments = createPsiComments(project, "\n# a\n# b\n");
    // Built in one expression from comma, newline, comment and symbol pieces. Symbols with a space
    // are single-quoted, and the four-argument form uses the given double quote.
    assertEquals(",\n# c # a # b :foo :'a b' :\"x\"", createComma(anchor).getText() + createNewLine(anchor).getText() + createPsiComment(project, "# c").getText() +
      " " + comments.first.getText() + " " + comments.second.getText() + " " + createSymbol(anchor, "foo").getText() + " " +
      createSymbol(anchor, "a b").getText() + " " + createSymbol(anchor, "x", "\"", true).getText());
    assertInstanceOf(ROperation.class, createFNameFromText(anchor, "+").getFirstChild());
    assertEquals("x", createExpressionFromText(project, "x.y", LanguageLevel.latest()).getFirstChild().getText());
    assertEquals("x", createCodeBlockFromText(project, "{ |x| x }", LanguageLevel.latest()).getBlockArguments().getArguments().get(0).getName());
    assertEquals(1, getNotEmptyTopLevelElements(project, "1", LanguageLevel.latest()).size());
    // Text holding only a comment has no non-empty top-level element, and the call throws.
    assertThrows(RuntimeException.class, () -> getNotEmptyTopLevelElements(anchor, "# only a comment"));
  }

  @Test
  void globalVariableFromTreeAndStub() throws Exception {
    final List<RGlobalVariableImpl> globals = find("$x = 1\nputs $x", RGlobalVariableImpl.class);
    // In document order the assignment target comes first and the read inside puts second.
    final RGlobalVariableImpl written = globals.get(0), read = globals.get(1);
    assertSame(AllIcons.Nodes.Gvariable, written.getIcon(0));
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Builds a stub from the written variable, serializes it to bytes and reads it back. PSI made
    // from that stub must still give the name "x", without the "$".
    RubyElementTypes.GLOBAL.serialize(RubyElementTypes.GLOBAL.createStub(written, null), new StubOutputStream(bytes));
    assertEquals("x", RubyElementTypes.GLOBAL.createPsi(RubyElementTypes.GLOBAL.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null)).getName());
    // Only the assigned occurrence declares a symbol and it has no references. The read has no
    // declarations, and its one reference resolves to exactly that symbol.
    final PsiSymbolDeclaration declaration = written.getOwnDeclarations().iterator().next();
    assertTrue(written.getOwnReferences().isEmpty() && read.getOwnDeclarations().isEmpty());
    assertEquals(List.of(declaration.getSymbol()), List.copyOf(read.getOwnReferences().iterator().next().resolveReference()));
    // A compound assignment such as "+=" also counts as one declaration.
    assertEquals(1, find("$x += 1", RGlobalVariableImpl.class).get(0).getOwnDeclarations().size());
  }

  @Test
  void visitorDispatchesBySpecificTypeThenSupertype() {
    final List<String> visits = new ArrayList<>();
    final RubyElementVisitor visitor = new RubyRecursiveElementVisitor() {
      @Override
      public void visitRExpression(@NotNull RExpression e) { visits.add("expression " + e.getText()); }
      @Override
      public void visitRStringLiteral(@NotNull RStringLiteral e) { visits.add("string " + e.getContent()); }
      @Override
      public void visitRDStringLiteral(@NotNull RStringLiteral e) { visits.add("dstring " + e.getContent()); }
      @Override
      public void visitRWords(@NotNull RWords e) { visits.add("words " + e.getWords()); }
      @Override
      public void visitRDSymbols(@NotNull RWords e) { visits.add("dsymbols " + e.getWords()); }
    };
    createRubyFile(project, "$g\n%w[a b]\n%i[c]\n%W[d#{e}f g]\n%I[h]\n'i'\n\"j#{k}\"").accept(visitor);
    assertEquals(List.of("expression $g", "words [a, b]", "words [c]", "words [d#{e}f, g]", "dsymbols [h]", "string i", "dstring j#{k}"),
                 visits);
  }

  @Test
  void lambdaCall() {
    final RLambdaCall call = find("f.(x, 1)", RLambdaCall.class).get(0);
    // Prints receiver, delimiter and argument texts, so "f.(x, 1)" gives "f . [x, 1]".
    assertEquals("f . [x, 1]", call.getReceiver().getText() + " " + call.getDelimiter().getText() + " " + call.getArguments().stream().map(PsiElement::getText).toList());
    // A lambda call gets no known call type.
    assertSame(UnknownRubyCallType.INSTANCE, call.getCallType());
    // Empty parentheses give an empty argument list.
    assertTrue(find("f.()", RLambdaCall.class).get(0).getArguments().isEmpty());
  }

  @Test
  void numberValues() {
    // Hex 0x1F is 31, underscores are dropped, so 1_000 is 1000, a leading 0 means octal, so 010
    // is 8, and 0b11 is 3. 9999999999 exceeds the int range and gives null.
    assertEquals(Arrays.asList(31, 1000, 8, 3, null), find("[0x1F, 1_000, 010, 0b11, 9999999999]", RIntegerConstant.class).stream().map(RIntegerConstant::getValue).toList());
    // 1.5e3 is 1.5 times 1000, which is 1500.
    assertEquals(1500f, find("1.5e3", RFloatConstant.class).get(0).getValue());
  }

  @Test
  void renameHashKey() {
    final RFile file = createRubyFile(project, "{key: 1}");
    // setName returns the key with its new text, and the file's text changes in place, keeping the
    // label form.
    assertEquals("other", ((RAssocKey)((RAssocList)file.getStatements().get(0)).getAssocElements().get(0).getKey()).setName("other").getText());
    assertEquals("{other: 1}", file.getText());
  }
}
