/*
 * Checks the method annotation data that AnnotationsHelperCore builds from YARD comments and
 * Sorbet sig blocks. It also checks the mapping ArgMapping makes from call arguments to declared
 * parameters, and how YARD overloads are matched against calls to pick a return type. parse yields
 * a file's top-level statements and data finds the first method in a file; both use the shared
 * default project.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AnnotationsTest {
  private static final Project PROJECT = ProjectManager.getInstance().getDefaultProject();

  private static List<RPsiElement> parse(String text) {
    return RubyElementFactoryCore.createRubyFile(PROJECT, text).getStatements();
  }

  private static MethodAnnotationData data(String text) {
    return AnnotationsHelperCore.createFromPsi(PsiTreeUtil.findChildOfType(RubyElementFactoryCore.createRubyFile(PROJECT, text), RMethod.class));
  }

  @Test
  void yardData() {
    MethodAnnotationData data = data("""
      # Gets it.
      # @param a [String] the a
      # @option opts [Integer] :size
      # @yieldparam x [Symbol]
      # @return [Integer, nil]
      # @deprecated use bar
      def foo(a, opts = {})
        ActiveSupport::Deprecation.warn("old")
      end
      """);
    // Expected pieces in order: @param gives String for a; opts gets no type from @option; the
    // return is Integer | nil; the yield parameters are [Symbol]; the block type built from them
    // is Proc(Symbol) -> ?; and no yield return type is known.
    assertEquals("String null Integer | nil [Symbol] Proc(Symbol) -> ? null", data.getParameterType("a") + " " + data.getParameterType("opts") + " " +
      data.getReturnType() + " " + data.getYieldParameterTypes() + " " + data.getBlockParameterType(null) + " " + data.getYieldReturnType());
    // Deprecation is seen in the @deprecated tag and, separately, in the
    // ActiveSupport::Deprecation.warn call with a message in the body.
    assertTrue(data.getYARDMethodData().isDeprecated() && data.getRailsDeprecationValue());
    // The option keeps the argument name opts and a bare option name, size.
    assertEquals("opts size", data.getYARDMethodData().getOptions().stream().map(o -> o.argumentName() + " " + o.optionName()).collect(Collectors.joining()));

    // x = 1 is separated from the def by a blank line, so bar has no doc comment and no YARD data.
    // Its warn call without a message does not count as a Rails deprecation.
    MethodAnnotationData plain = data("x = 1\n\ndef bar\n  x\n  ActiveSupport::Deprecation.warn\nend");
    // With no annotation at all, the return type is the shared EMPTY instance.
    assertSame(SerializableTypeUtil.EMPTY, plain.getReturnType());
    assertFalse(plain.getYARDMethodData() != null || plain.getRailsDeprecationValue());
    // A doc comment above private def still applies to the method nested in the private call.
    RMethod inline = PsiTreeUtil.findChildOfType(parse("# @return [String]\nprivate def baz; end").get(0), RMethod.class);
    assertEquals("String", AnnotationsHelperCore.createFromPsi(inline).getReturnType().toString());
  }

  @Test
  void sigWinsOverYard() {
    List<RPsiElement> statements = parse("""
      sig { params(a: T.nilable(Integer), blk: T.proc.params(x: String, y: T::Hash[Symbol, T.untyped]).returns(T::Array[Integer])).returns(T.any(String, Symbol)) }
      # @param a [String]
      # @return [String]
      # @yieldparam x [Float]
      def foo(a, &blk); end
      sig { void }
      private def bar; end
      # @yield [a, b]
      def baz; end
      sig { returns(1) }
      def qux; end
      """);
    // Statements alternate sig and def: 0 and 1 are foo, 2 and 3 are bar, 4 is baz, and 5 and 6
    // are qux.
    MethodAnnotationData foo = AnnotationsHelperCore.createFromPsi((RMethod)statements.get(1));
    // YARD data is still built even though the sig supplies the types.
    assertNotNull(foo.getYARDMethodData());
    // Every type comes from the sig: a is Integer | nil rather than String, and the return is
    // String | Symbol. The yield parameter and return types come from blk's T.proc, so the YARD
    // Float is ignored, and T::Hash[Symbol, T.untyped] reads as Hash<Symbol, ?>.
    assertEquals("Integer | nil String | Symbol [String, Hash<Symbol, ?>] Array<Integer>",
                 foo.getParameterType("a") + " " + foo.getReturnType() + " " + foo.getYieldParameterTypes() + " " + foo.getYieldReturnType());

    RMethod bar = PsiTreeUtil.findChildOfType(statements.get(3), RMethod.class);
    // sig { void } gives a void return type to the method wrapped in private.
    assertEquals("void", AnnotationsHelperCore.createFromPsi(bar).getReturnType().toString());

    MethodAnnotationData baz = AnnotationsHelperCore.createFromPsi((RMethod)statements.get(4));
    // @yield [a, b] declares two yield parameters with no types, each of them the EMPTY type.
    assertEquals(List.of(SerializableTypeUtil.EMPTY, SerializableTypeUtil.EMPTY), baz.getYieldParameterTypes());
    // returns(1) is not a type, so no signature is found for qux.
    assertNull(AnnotationsHelperCore.findSorbetSignature((RMethod)statements.get(6)));
  }

  /**
   * Renders each mapped parameter as name=start-end for a range of argument indexes, or as
   * name=index:key for a keyword taken from a hash argument, followed by the list of problems.
   * Returns null when no mapping exists.
   */
  private static String mapping(String params, String call) {
    List<ArgumentInfo> infos = new DocumentationMethodSymbolArguments(params).getArgumentInfos();
    List<RPsiElement> args = ((RCall)parse(call).get(0)).getArguments();
    Map<ArgumentInfo, ArgMapping.MappingRange> mapping = ArgMapping.get(infos, args);
    if (mapping == null) return null;
    return mapping.entrySet().stream()
             .map(e -> e.getKey().name() + "=" + e.getValue().start() + (e.getValue().key() != null ? ":" + e.getValue().key() : "-" + e.getValue().end()))
             .collect(Collectors.joining(" ")) + " " + ArgMapping.getArgumentsProblems(infos, args, mapping);
  }

  @Test
  void argumentMapping() {
    String params = "(a, b = 1, *r, c, k:, o: 2)";
    // There are six arguments, the last being the hash k: 1. a and b take indexes 0 and 1, the
    // rest r takes 2 to 4 because c must keep the last positional (4), and k is read from argument
    // 5.
    assertEquals("a=0-1 b=1-2 r=2-4 c=4-5 k=5:k []", mapping(params, "m 1, 2, 3, 4, 5, k: 1"));
    // The braced {x: 1} is a positional argument and fills c, and both keywords come from argument
    // 3. The block argument is not mapped, and r gets nothing, so it is left out.
    assertEquals("a=0-1 b=1-2 c=2-3 k=3:k o=3:o []", mapping(params, "m(1, 2, {x: 1}, o: 1, k: 2, &blk)"));
    // With only two arguments, a takes the first, the optional b and r stay empty, and the
    // required c is reported missing.
    assertEquals("a=0-1 k=1:k [missing c]", mapping(params, "m(1, k: 1)"));
    // The second positional fills the required c rather than the optional b; k is missing and z
    // matches no keyword.
    assertEquals("a=0-1 c=1-2 [missing k, unknown keyword z]", mapping(params, "m(1, 2, z: 3)"));
    // Without keyword parameters, the trailing hash is an ordinary positional argument for h.
    assertEquals("a=0-1 h=1-2 []", mapping("(a, h = {})", "m(1, x: 3)"));
    // A **kw parameter takes the keyword hash as a whole.
    assertEquals("a=0-1 kw=1-2 []", mapping("(a, **kw)", "m(1, x: 3)"));
    // Three positionals for at most two parameters give no mapping.
    assertNull(mapping("(a, b = 1)", "m(1, 2, 3)"));
    // The block part of the parameter list adds no mapped entry.
    assertEquals("a=0-1 []", mapping("(a) { |x| }", "m(1)"));
  }

  @Test
  void overloads() {
    List<RPsiElement> statements = parse("""
      # @overload get(key)
      #   @param key [Symbol, String]
      #   @return [String]
      # @overload get(index, default = nil)
      #   @param index [Integer]
      #   @param default [Boolean]
      #   @return [Integer]
      # @overload get
      #   @yieldparam x [String]
      #   @return [Array]
      # @return [Object]
      def get(*args); end
      get(:a)
      get(1, true)
      get(1, 2)
      get(x)
      get { |x| x }
      get(1, 2, 3)
      """);
    // Three overloads, plus a plain @return [Object] used when none of them matches.
    MethodAnnotationData data = AnnotationsHelperCore.createFromPsi((RMethod)statements.get(0));
    List<ROverloadSyntheticSignature> overloads = data.getYARDMethodData().getOverloads();
    List<String> results = new ArrayList<>();
    for (RPsiElement call : statements.subList(1, statements.size())) {
      List<RPsiElement> args = ((RPossibleCall)call).getArguments();
      RCodeBlock block = call instanceof RBlockCall blockCall ? blockCall.getBlock() : null;
      // For each call, this records the match result of every overload in order, then the return
      // type evaluated for that call.
      results.add(overloads.stream().map(o -> o.isMatch(PROJECT, args, block).name()).collect(Collectors.joining(" ")) + " " +
                  data.evaluateReturnType(args, block, PROJECT));
    }
    // get(:a) fits only the (key) overload, giving String, and get(1, true) fits (index, default),
    // giving Integer. In get(1, 2) the 2 is not Boolean, so nothing matches and Object is used.
    // get(x) has an argument of unknown type, so the first two are UNSURE and this expects String.
    // The block call fits the no-argument overload, giving Array, and three arguments fit none,
    // giving Object.
    assertEquals(List.of("YES NO NO String", "NO YES NO Integer", "NO NO NO Object", "UNSURE UNSURE NO String",
                         "NO NO YES Array", "NO NO NO Object"), results);
  }
}
