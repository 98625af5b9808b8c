/*
 * Tests local-variable scopes: which assignments reach a use across branches, loops, rescue
 * clauses, blocks and lambdas, and how the language level changes default-value lookup and
 * numbered parameters. It also checks that control flow is still built for incomplete code, and
 * which element holds each scope. id selects the n-th identifier with a given text in document
 * order, counting assignment targets and parameters too. reaching returns the text around each
 * declaration that reaches the anchor, or null when the name is not declared there.
 */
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

  private static RIdentifier id(PsiElement file, String name, int index) {
    return PsiTreeUtil.findChildrenOfType(file, RIdentifier.class).stream().filter(i -> name.equals(i.getText())).toList().get(index);
  }

  private static Scope scope(RIdentifier anchor) {
    return ScopeUtilCore.getScope(anchor);
  }

  private static Set<String> reaching(RIdentifier anchor, String name) {
    ScopeVariable variable = scope(anchor).getDeclaredVariable(anchor, name);
    return variable == null ? null : variable.getDeclarations().stream().map(d -> d.getParent().getText()).collect(Collectors.toSet());
  }

  @Test
  void branchesLoopsAndForMergeAtTheJoin() {
    // x identifiers in order: 0 is x = 1, 1 is x = 2, 2 is x = 4, 3 is the use after the if, 4 is
    // the while condition, and 5 is x = 5.
    RFile file = parse("x = 1\nif c\n  x = 2\nelsif d\n  y = 3\nelse\n  x = 4\nend\nx\nwhile x < 3\n  x = 5\nend\nfor k in [1]\nend\nk\n", LanguageLevel.RUBY34);
    RIdentifier join = id(file, "x", 3);
    // The elsif branch leaves x unassigned, so x = 1 still reaches the join along with both branch
    // assignments.
    assertEquals(Set.of("x = 1", "x = 2", "x = 4"), reaching(join, "x"));
    // y is assigned in one branch only, yet it still reaches the join.
    assertEquals(Set.of("y = 3"), reaching(join, "y"));
    // The loop's back edge lets x = 5 reach the while condition as well.
    assertEquals(Set.of("x = 1", "x = 2", "x = 4", "x = 5"), reaching(id(file, "x", 4), "x"));
    // for does not open a scope, so the loop variable k belongs to the file.
    assertSame(file, scope(join).getDeclaredVariable(id(file, "k", 1), "k").getScope());
    RFile doWhile = parse("x = 0\nbegin\n  x = 1\n  next if c\n  x = 2\nend while d\nx\n", LanguageLevel.RUBY34);
    // The body runs at least once, so x = 0 never reaches the end, and next skips x = 2, which
    // leaves x = 1 live.
    assertEquals(Set.of("x = 1", "x = 2"), reaching(id(doWhile, "x", 3), "x"));
    // k is declared only later in the file, so it is not among the variables visible at the join.
    assertEquals(Set.of("x", "y"), scope(join).getDeclaredVariables(join).stream().map(ScopeVariable::getName).collect(Collectors.toSet()));
  }

  @Test
  void blocksSeeOuterVariablesAndShadowThemWithParameters() {
    // x identifiers in order: 0 is x = 1, 1 is the block parameter, 2 is x = 5 inside that block,
    // 3 is the use after it, 4 is x = 2 in the do block, and 5 is the last use.
    RFile file = parse("x = 1\nfoo { |x| x = 5 }\nx\nbar do\n  x = 2\n  z = 3\nend\nx\nbegin\nrescue => e\nend\n", LanguageLevel.RUBY34);
    // The block parameter shadows x, so x = 5 stays inside the block.
    assertEquals(Set.of("x = 1"), reaching(id(file, "x", 3), "x"));
    RFile sup = parse("x = 1\nclass A < Struct.new(:a) { x }\nend\n", LanguageLevel.RUBY34);
    // A block in the superclass expression still sees the outer x.
    assertEquals(Set.of("x = 1"), reaching(id(sup, "x", 1), "x"));
    // Inside the first block, x resolves to the parameter.
    assertEquals(Type.METHOD_PARAMETER, scope(id(file, "x", 2)).getDeclaredVariable(id(file, "x", 2), "x").getType());
    RIdentifier after = id(file, "x", 5);
    // The do block has no parameter named x, so its x = 2 assigns the outer variable.
    assertEquals(Set.of("x = 1", "x = 2"), reaching(after, "x"));
    // z is local to the do block and is not visible after it.
    assertNull(reaching(after, "z"));
    // The top-level declarations are x and the rescue variable e; block locals are not listed.
    assertEquals(Set.of("x", "e"), scope(after).getAllDeclaredVariables().keySet());
    // The do block's scope sees only x from outside.
    assertEquals(Set.of("x"), scope(id(file, "z", 0)).getOuterScopeVariables().keySet());
    // x identifiers: 0 to 2 are the three assignments, 3 is the use in rescue, 4 is the for
    // variable inside the block, and 5 is the last use.
    RFile res = parse("x = 1\nbegin\n  x = 2\n  x = 3\nrescue\n  x\nend\nfoo do\n  for x in [1]\n  end\nend\nx\n", LanguageLevel.RUBY34);
    // An exception may come after any assignment, so all three reach the rescue body.
    assertEquals(Set.of("x = 1", "x = 2", "x = 3"), reaching(id(res, "x", 3), "x"));
    // The for inside the block opens no scope and the block sees the outer x, so the for variable
    // adds a fourth declaration reaching the last use.
    assertEquals(4, reaching(id(res, "x", 5), "x").size());
  }

  @Test
  void lambdaParametersBelongToTheLambda() {
    RFile file = parse("c = 1\nl = ->(a) { a + c }\na\nx = 1\nm = ->(x) { x }\nx\n", LanguageLevel.RUBY34);
    // The parameter a, used in the lambda body, is scoped to the lambda.
    assertInstanceOf(RLambda.class, scope(id(file, "a", 1)).getDeclaredVariable(id(file, "a", 1), "a").getScope());
    // The a after the lambda is not a variable at all.
    assertNull(reaching(id(file, "a", 2), "a"));
    // The lambda parameter x does not replace the outer x = 1 for the use after the lambda.
    assertEquals(Set.of("x = 1"), reaching(id(file, "x", 3), "x"));
    // Only c, l, x and m are declared at top level; lambda parameters are not.
    assertEquals(Set.of("c", "l", "x", "m"), scope(id(file, "x", 3)).getAllDeclaredVariables().keySet());
    // Both the parameter and its use in the body resolve to the parameter identifier.
    for (int i : new int[]{1, 2}) assertSame(id(file, "x", 1), scope(id(file, "x", i)).getLocalVariable(id(file, "x", i), "x"));
  }

  @Test
  void textualLookupAndDefaultValuesByLanguageLevel() {
    // a identifiers: 0 is the parameter, 1 its default value, and 2 the right side of d = a. d
    // identifiers: 0 is the use before assignment and 1 is the assignment.
    String text = "def m(a = a)\n  d\n  d = a\nend\n";
    RFile old = parse(text, LanguageLevel.RUBY26);
    // Under Ruby 2.6 the default value a does not resolve to the parameter; under 2.7 it does.
    assertNull(scope(id(old, "a", 1)).getLocalVariable(id(old, "a", 1), "a"));
    RFile file = parse(text, LanguageLevel.RUBY27);
    Scope scope = scope(id(file, "a", 1));
    assertSame(id(file, "a", 0), scope.getLocalVariable(id(file, "a", 1), "a"));
    // Lookup is textual, so a d used before d = a is not a local variable.
    assertNull(scope.getLocalVariable(id(file, "d", 0), "d"));
    // Before that assignment, only a is in scope.
    assertEquals(List.of("a"), scope.getScopeVariableNames(id(file, "d", 0)).stream().toList());
    assertEquals(Set.of("a", "d"), Set.copyOf(scope.getAllScopeVariableNames()));
  }

  @Test
  void numberedParametersByLanguageLevel() {
    // it identifiers: 0 is the bare it, 1 the assigned it, and 2 its later use. _1 is 0 in the
    // block and 1 in the method.
    String text = "[1].each { _1 }\n[2].each { it }\n[3].each { it = 1; it }\ndef m\n  _1\nend\n";
    RFile file = parse(text, LanguageLevel.RUBY34);
    assertEquals(List.of(id(file, "_1", 0)), scope(id(file, "_1", 0)).getNumberedParameters(file));
    assertEquals(List.of(id(file, "it", 0)), scope(id(file, "it", 0)).getNumberedParameters(file));
    // Once it is assigned in the block, it is an ordinary local rather than a numbered parameter.
    assertEquals(List.of(), scope(id(file, "it", 1)).getNumberedParameters(file));
    // A _1 in a method body, outside any block, is not a numbered parameter.
    assertEquals(List.of(), scope(id(file, "_1", 1)).getNumberedParameters(file));
    RFile ruby33 = parse(text, LanguageLevel.RUBY33);
    // Under Ruby 3.3, it is not a numbered parameter, and under Ruby 2.6 neither is _1.
    assertEquals(List.of(), scope(id(ruby33, "it", 0)).getNumberedParameters(ruby33));
    RFile ruby26 = parse(text, LanguageLevel.RUBY26);
    assertEquals(List.of(), scope(id(ruby26, "_1", 0)).getNumberedParameters(ruby26));
  }

  @Test
  void incompleteCodeStillGivesAFlow() {
    for (String text : List.of("while\n", "x while\n", "for in\n", "case\n", "x = 1 if\n")) {
      Instruction[] flow = RControlFlowBuilder.build(parse(text, LanguageLevel.RUBY34), false).getInstructions();
      // Each fragment is cut short, yet the flow still ends with an instruction that carries no
      // element.
      assertNull(flow[flow.length - 1].getElement(), text);
    }
  }

  @Test
  void scopeHolders() {
    RFile file = parse("def obj.m(a)\n  a\nend\nclass A < sup\nend\nclass << obj\n  y = 1\nend\nmodule M\n  z\nend\ndef n\n  foo { w }\nend\n",
                       LanguageLevel.RUBY34);
    // The method receiver obj and the superclass sup are resolved in the file's scope, not inside
    // the definitions they head.
    for (String name : List.of("obj", "sup")) assertSame(file, ScopeUtilCore.findScopeHolder(id(file, name, 0)));
    // The same holds for the obj after class <<.
    assertSame(file, ScopeUtilCore.findScopeHolder(id(file, "obj", 1)));
    // The a in the body of def obj.m belongs to the singleton method.
    assertInstanceOf(RSingletonMethod.class, ScopeUtilCore.findScopeHolder(id(file, "a", 1)));
    assertInstanceOf(RObjectClass.class, ScopeUtilCore.findScopeHolder(id(file, "y", 0)));
    // The file declares no variables, since y lives in the singleton-class scope.
    assertEquals(List.of(), file.getScope().getAllScopeVariableNames());
    assertInstanceOf(RModule.class, ScopeUtilCore.findScopeHolder(id(file, "z", 0)));
    ScopeHolder block = ScopeUtilCore.findScopeHolder(id(file, "w", 0));
    assertInstanceOf(RCodeBlock.class, block);
    // A block's own scope holder is the enclosing method.
    assertInstanceOf(RMethod.class, ScopeUtilCore.findScopeHolder(block));
  }
}
