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
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.RAssocKeyImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RGlobalVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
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
    final RFile file = createRubyFile(project, "a\nb", LanguageLevel.RUBY27, false);
    final RPsiElement anchor = file.getStatements().get(0);
    assertEquals(List.of("a", "b"), file.getStatements().stream().map(PsiElement::getText).toList());
    assertEquals(LanguageLevel.RUBY27, createElementFromText(anchor, "x").getLanguageLevel());
    assertEquals(",", createComma(anchor).getText());
    assertEquals("\n", createNewLine(anchor).getText());
    assertEquals("# c", createPsiComment(project, "# c").getText());
    final Pair<PsiElement, PsiElement> comments = createPsiComments(project, "\n# a\n# b\n");
    assertEquals("# a # b", comments.first.getText() + " " + comments.second.getText());
    assertEquals(":foo", createSymbol(anchor, "foo").getText());
    assertEquals(":'a b'", createSymbol(anchor, "a b").getText());
    assertEquals(":\"x\"", createSymbol(anchor, "x", "\"", true).getText());
    final PsiElement fName = createFNameFromText(anchor, "+");
    assertTrue(fName instanceof RFName && fName.getFirstChild() instanceof ROperation);
    assertInstanceOf(RExpression.class, createExpressionFromText(anchor, "1 + 2"));
    assertEquals("x", createExpressionFromText(project, "x.y", LanguageLevel.latest()).getFirstChild().getText());
    final RCodeBlock block = createCodeBlockFromText(project, "{ |x| x }", LanguageLevel.latest());
    assertEquals("x", block.getBlockArguments().getArguments().get(0).getName());
    assertEquals(1, getNotEmptyTopLevelElements(project, "1", LanguageLevel.latest()).size());
    assertThrows(RuntimeException.class, () -> getNotEmptyTopLevelElements(anchor, "# only a comment"));
  }

  @Test
  void globalVariableFromTreeAndStub() throws Exception {
    final List<RGlobalVariableImpl> globals = find("$x = 1\nputs $x", RGlobalVariableImpl.class);
    final RGlobalVariableImpl written = globals.get(0), read = globals.get(1);
    assertEquals("x", written.getName());
    assertSame(AllIcons.Nodes.Gvariable, written.getIcon(0));

    final RGlobalVariableStub stub = RubyElementTypes.GLOBAL.createStub(written, null);
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    RubyElementTypes.GLOBAL.serialize(stub, new StubOutputStream(bytes));
    final RGlobalVariableStub restored = RubyElementTypes.GLOBAL.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    final RGlobalVariableImpl fromStub = (RGlobalVariableImpl)RubyElementTypes.GLOBAL.createPsi(restored);
    assertNull(fromStub.getNode());
    assertEquals("x", fromStub.getName());

    final PsiSymbolDeclaration declaration = written.getOwnDeclarations().iterator().next();
    assertSame(written, declaration.getDeclaringElement());
    assertTrue(written.getOwnReferences().isEmpty() && read.getOwnDeclarations().isEmpty());
    assertEquals(List.of(declaration.getSymbol()), List.copyOf(read.getOwnReferences().iterator().next().resolveReference()));
    assertEquals(1, find("$x += 1", RGlobalVariableImpl.class).get(0).getOwnDeclarations().size());
  }

  @Test
  void visitorDispatchesBySpecificTypeThenSupertype() {
    final List<String> visits = new ArrayList<>();
    final RubyElementVisitor visitor = new RubyRecursiveElementVisitor() {
      @Override
      public void visitRExpression(@NotNull RExpression expression) {
        visits.add("expression " + expression.getText());
      }

      @Override
      public void visitRStringLiteral(@NotNull RStringLiteral literal) {
        visits.add("string " + literal.getContent());
      }

      @Override
      public void visitRDStringLiteral(@NotNull RStringLiteral literal) {
        visits.add("dstring " + literal.getContent());
      }

      @Override
      public void visitRWords(@NotNull RWords words) {
        visits.add("words " + words.getWords());
      }

      @Override
      public void visitRDSymbols(@NotNull RWords words) {
        visits.add("dsymbols " + words.getWords());
      }
    };
    createRubyFile(project, "$g\n%w[a b]\n%i[c]\n%W[d#{e}f g]\n%I[h]\n'i'\n\"j#{k}\"").accept(visitor);
    assertEquals(List.of("expression $g", "words [a, b]", "words [c]", "words [d#{e}f, g]", "dsymbols [h]", "string i", "dstring j#{k}"),
                 visits);
  }

  @Test
  void lambdaCall() {
    final RLambdaCall call = find("f.(x, 1)", RLambdaCall.class).get(0);
    assertEquals("f", call.getReceiver().getText());
    assertEquals(".", call.getDelimiter().getText());
    assertEquals(List.of("x", "1"), call.getArguments().stream().map(PsiElement::getText).toList());
    assertSame(UnknownRubyCallType.INSTANCE, call.getCallType());
    assertTrue(find("f.()", RLambdaCall.class).get(0).getArguments().isEmpty());
  }

  @Test
  void numberValues() {
    final List<Object> values = find("[0x1F, 1_000, 010, 0b11, 9999999999]", RIntegerConstant.class).stream().map(RIntegerConstant::getValue).toList();
    assertEquals(Arrays.asList(31, 1000, 8, 3, null), values);
    assertEquals(1500f, find("1.5e3", RFloatConstant.class).get(0).getValue());
  }

  @Test
  void renameHashKey() {
    final RFile file = createRubyFile(project, "{key: 1}");
    final RAssocKeyImpl key = (RAssocKeyImpl)((RAssocList)file.getStatements().get(0)).getAssocElements().get(0).getKey();
    assertEquals("other", key.setName("other").getText());
    assertEquals("{other: 1}", file.getText());
  }
}
