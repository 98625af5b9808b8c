package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScopeTest {
  private static RFile parse(String text, LanguageLevel level) {
    return RubyElementFactoryCore.createRubyFile(ProjectManager.getInstance().getDefaultProject(), text, level);
  }

  /** the index-th identifier spelled `name` */
  private static RIdentifier id(PsiElement file, String name, int index) {
    return PsiTreeUtil.findChildrenOfType(file, RIdentifier.class).stream().filter(i -> name.equals(i.getText())).toList().get(index);
  }

  private static Scope scope(RIdentifier anchor) {
    return ScopeUtilCore.getScope(anchor);
  }

  /** texts of the statements whose declarations of `name` reach the anchor */
  private static Set<String> reaching(RIdentifier anchor, String name) {
    ScopeVariable variable = scope(anchor).getDeclaredVariable(anchor, name);
    return variable == null ? null : variable.getDeclarations().stream().map(d -> d.getParent().getText()).collect(Collectors.toSet());
  }

  @Test
  void branchesMergeAtTheJoin() {
    RFile file = parse("x = 1\nif c\n  x = 2\nelsif d\n  y = 3\nelse\n  x = 4\nend\ncase x\nwhen 1 then w = 1\nend\nx\n", LanguageLevel.RUBY34);
    RIdentifier last = id(file, "x", 4);
    assertEquals(Set.of("x = 1", "x = 2", "x = 4"), reaching(last, "x"));
    assertEquals(Set.of("x = 2"), reaching(id(file, "x", 1), "x"));
    assertEquals(Set.of("y = 3"), reaching(last, "y"));
    assertNull(reaching(id(file, "x", 0), "y"));
    assertEquals(Set.of("x", "y", "w"), scope(last).getAllDeclaredVariables().keySet());
    assertEquals(Set.of("x", "y", "w"), scope(last).getDeclaredVariables(last).stream().map(ScopeVariable::getName).collect(Collectors.toSet()));
  }

  @Test
  void loopAssignmentReachesTheLoopStart() {
    RFile file = parse("i = 0\nwhile i < 3\n  i = i + 1\nend\nfor k in [1]\n  i\nend\nk\n", LanguageLevel.RUBY34);
    assertEquals(Set.of("i = 0", "i = i + 1"), reaching(id(file, "i", 1), "i"));
    assertEquals(Set.of("i = 0"), reaching(id(file, "i", 0), "i"));
    ScopeVariable k = scope(id(file, "k", 1)).getDeclaredVariable(id(file, "k", 1), "k");
    assertSame(file, k.getScope());
    assertEquals(Set.of("i = 0", "i = i + 1"), reaching(id(file, "i", 4), "i"));
  }

  @Test
  void blocksSeeOuterVariablesAndShadowThemWithParameters() {
    RFile file = parse("x = 1\nfoo { |x| x = 5 }\nx\nbar do\n  x = 2\n  z = 3\n  x\nend\nx\nz\nbegin\nrescue => e\nend\ne\nm, *n = e\n",
                       LanguageLevel.RUBY34);
    assertEquals(Set.of("x = 1"), reaching(id(file, "x", 3), "x"));
    RIdentifier inner = id(file, "x", 5);
    assertInstanceOf(RCodeBlock.class, ScopeUtilCore.findScopeHolder(inner));
    assertEquals(Set.of("x = 2"), reaching(inner, "x"));
    assertEquals(Set.of("x"), scope(inner).getOuterScopeVariables().keySet());
    assertEquals(Set.of("x = 5"), reaching(id(file, "x", 2), "x"));
    assertEquals(Type.METHOD_PARAMETER, scope(id(file, "x", 2)).getDeclaredVariable(id(file, "x", 2), "x").getType());
    RIdentifier after = id(file, "x", 6);
    assertEquals(Set.of("x = 1", "x = 2"), reaching(after, "x"));
    assertNull(reaching(after, "z"));
    assertEquals(Set.of("x", "e", "m", "n"), scope(after).getAllDeclaredVariables().keySet());
    assertSame(file, scope(after).getDeclaredVariable(id(file, "e", 1), "e").getScope());
  }

  @Test
  void lambdaParametersAreGoneAfterTheLambda() {
    RFile file = parse("c = 1\nl = ->(a, b = c) { a + b + c }\na\n", LanguageLevel.RUBY34);
    RIdentifier inBody = id(file, "a", 1);
    ScopeVariable a = scope(inBody).getDeclaredVariable(inBody, "a");
    assertInstanceOf(RLambda.class, a.getScope());
    assertEquals(Set.of("c = 1"), reaching(id(file, "c", 2), "c"));
    assertNull(reaching(id(file, "a", 2), "a"));
    assertEquals(Set.of("a", "b", "c"), scope(inBody).getAllDeclaredVariables().keySet());
    assertEquals(Set.of("c", "l"), scope(id(file, "a", 2)).getAllDeclaredVariables().keySet());
  }

  @Test
  void textualLookupAndDefaultValuesByLanguageLevel() {
    String text = "def m(a = a, b = 2)\n  c = a\n  d\n  d = c\nend\n";
    RFile old = parse(text, LanguageLevel.RUBY26);
    assertNull(scope(id(old, "a", 1)).getLocalVariable(id(old, "a", 1), "a"));
    RFile file = parse(text, LanguageLevel.RUBY27);
    RIdentifier inDefault = id(file, "a", 1);
    assertSame(id(file, "a", 0), scope(inDefault).getLocalVariable(inDefault, "a"));
    assertNull(scope(inDefault).getLocalVariable(id(file, "d", 0), "d"));
    assertSame(id(file, "d", 1), scope(inDefault).getLocalVariable(id(file, "d", 1), "d"));
    RIdentifier read = id(file, "a", 2);
    assertEquals(List.of("a", "b", "c"), scope(read).getScopeVariableNames(read).stream().sorted().toList());
    assertEquals(Set.of("a", "b", "c"), scope(read).getLocalVariables(file, read).stream().map(PsiElement::getText).collect(Collectors.toSet()));
    assertEquals(List.of("a", "b", "c", "d"), scope(read).getAllScopeVariableNames().stream().sorted().toList());
  }

  @Test
  void numberedParametersByLanguageLevel() {
    String text = "[1].each { _1 }\n[2].each { it }\n[3].each { it = 1; it }\ndef m\n  _1\nend\n";
    RFile file = parse(text, LanguageLevel.RUBY34);
    assertEquals(List.of(id(file, "_1", 0)), scope(id(file, "_1", 0)).getNumberedParameters(file));
    assertEquals(List.of(id(file, "it", 0)), scope(id(file, "it", 0)).getNumberedParameters(file));
    assertEquals(List.of(), scope(id(file, "it", 1)).getNumberedParameters(file));
    assertEquals(List.of(), scope(id(file, "_1", 1)).getNumberedParameters(file));
    RFile ruby33 = parse(text, LanguageLevel.RUBY33);
    assertEquals(1, scope(id(ruby33, "_1", 0)).getNumberedParameters(ruby33).size());
    assertEquals(List.of(), scope(id(ruby33, "it", 0)).getNumberedParameters(ruby33));
    RFile ruby26 = parse(text, LanguageLevel.RUBY26);
    assertEquals(List.of(), scope(id(ruby26, "_1", 0)).getNumberedParameters(ruby26));
  }

  @Test
  void incompleteCodeStillGivesAFlow() {
    for (String text : List.of("while\n", "x while\n", "for in\n", "case\n", "x = 1 if\n")) {
      RFile file = parse(text, LanguageLevel.RUBY34);
      Instruction[] flow = RControlFlowBuilder.build(file, false).getInstructions();
      assertNull(flow[flow.length - 1].getElement(), text);
    }
  }

  @Test
  void scopeHolders() {
    RFile file = parse("obj = 1\ndef obj.m(a)\n  a\nend\nclass A < sup\n  x\nend\nclass << obj\n  y\nend\n" +
                       "module M\n  z\nend\ndef n\n  foo { w }\nend\nv\n", LanguageLevel.RUBY34);
    assertSame(file, ScopeUtilCore.findScopeHolder(id(file, "obj", 1)));
    assertInstanceOf(RSingletonMethod.class, ScopeUtilCore.findScopeHolder(id(file, "a", 1)));
    assertSame(file, ScopeUtilCore.findScopeHolder(id(file, "sup", 0)));
    assertInstanceOf(RClass.class, ScopeUtilCore.findScopeHolder(id(file, "x", 0)));
    assertSame(file, ScopeUtilCore.findScopeHolder(id(file, "obj", 2)));
    assertInstanceOf(RObjectClass.class, ScopeUtilCore.findScopeHolder(id(file, "y", 0)));
    assertInstanceOf(RModule.class, ScopeUtilCore.findScopeHolder(id(file, "z", 0)));
    ScopeHolder block = ScopeUtilCore.findScopeHolder(id(file, "w", 0));
    assertInstanceOf(RCodeBlock.class, block);
    assertInstanceOf(RMethod.class, ScopeUtilCore.findScopeHolder(block));
    assertSame(file, ScopeUtilCore.findScopeHolder(id(file, "v", 0)));
    // the receiver is evaluated in the file's flow, where it reads the local
    assertEquals(Set.of("obj = 1"), reaching(id(file, "obj", 1), "obj"));
  }
}
