package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.util.List;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RMethodWithPossibleInlineVisibilityModifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;
import org.junit.jupiter.api.Test;

import static org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore.*;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendCallTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class RubyCallTypesTest {
  private PsiElement myFile;

  private void parse(String text) {
    myFile = RubyElementFactoryCore.createRubyFile(ProjectManager.getInstance().getDefaultProject(), text);
  }

  /** the first element of the class with exactly this text, in document order */
  private <T> T find(Class<T> cls, String text) {
    T found = find(myFile, cls, text);
    assertNotNull(found, text);
    return found;
  }

  private static <T> T find(PsiElement e, Class<T> cls, String text) {
    if (cls.isInstance(e) && e.getText().equals(text)) return cls.cast(e);
    for (PsiElement c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
      T found = find(c, cls, text);
      if (found != null) return found;
    }
    return null;
  }

  private RubyCallType<?> type(String call) {
    return find(RPossibleCall.class, call).getCallType();
  }

  private static List<FQN> fqns(String... paths) {
    return List.of(paths).stream().map(FQN.Builder::fromString).toList();
  }

  @Test
  void classifiesCallsByCommandAndCompatibility() {
    parse("require 'a'\ninclude A::B\nprivate\nattr_reader :a\nStruct.new(:x)\nx.new\nfoo 1\nincluded do end\n");
    assertSame(REQUIRE_CALL, type("require 'a'"));
    assertSame(INCLUDE_CALL, type("include A::B"));
    assertInstanceOf(RubyVisibilityCallType.class, type("private"));
    assertInstanceOf(RubyAttrCallType.class, type("attr_reader :a"));
    assertInstanceOf(StructNewCallType.class, type("Struct.new(:x)"));
    assertSame(UnknownRubyCallType.INSTANCE, type("x.new"));
    assertSame(UnknownRubyCallType.INSTANCE, type("foo 1"));
    assertSame(INCLUDED_DO, type("included do end"));
  }

  @Test
  void computesCallData() {
    parse("""
            include A::B, ::C, Module.new { }
            send(:include, M)
            require 'a', "b#{x}"
            autoload_at 'e'
            [1].each do
              include M
            end
            x.instance_eval do
              include M
            end
            Foo.class_eval { }
            obj.instance_exec(1) { }
            Class.new { }
            """);
    List<FQN> data = find(RPossibleCall.class, "include A::B, ::C, Module.new { }").getData(INCLUDE_CALL);
    assertEquals(fqns("A::B", "::C"), data.subList(0, 2));
    assertEquals(find(RBlockCall.class, "Module.new { }").getFQNWithNesting(), data.get(2));
    assertEquals(Type.MODULE, AnonymousDefiningCallType.getFQNType(data.get(2)));
    assertEquals(fqns("include", "M"), find(RPossibleCall.class, "send(:include, M)").getData(SEND_CALL));
    assertEquals(List.of("a"), find(RPossibleCall.class, "require 'a', \"b#{x}\"").getData(REQUIRE_CALL));
    assertEquals(List.of("e"), find(RPossibleCall.class, "autoload_at 'e'").getData(AUTOLOAD_AT_CALL));
    // a lone include directly in a block gives nothing, unless the block is an eval/exec one
    assertEquals(List.of(), find(RPossibleCall.class, "include M").getData(INCLUDE_CALL));
    RBlockCall eval = find(RBlockCall.class, "x.instance_eval do\n  include M\nend");
    assertEquals(fqns("M"), find(eval, RPossibleCall.class, "include M").getData(INCLUDE_CALL));

    RBlockCall classEval = find(RBlockCall.class, "Foo.class_eval { }");
    List<FQN> anon = classEval.getData(CLASS_EVAL);
    assertTrue(AnonymousDefiningCallType.isAnonymousFQN(anon.get(0)), anon.toString());
    assertEquals(anon, CLASS_EVAL.getCallData(classEval.getCall()));
    List<FQN> exec = find(RBlockCall.class, "obj.instance_exec(1) { }").getData(INSTANCE_EXEC);
    assertTrue(AnonymousDefiningCallType.isAnonymousFQN(exec.get(0)));
    assertEquals(FQN.of("obj"), exec.get(1));

    RBlockCall classNew = find(RBlockCall.class, "Class.new { }");
    FQN fqn = ((ClassModuleCallType)classNew.getCallType()).getClassModuleFQN(classNew);
    assertTrue(fqn.isAbsolute() && AnonymousDefiningCallType.isAnonymousFQN(fqn));
    assertEquals(Type.CLASS, AnonymousDefiningCallType.getFQNType(fqn));
  }

  @Test
  void predicatesAndReceivers() {
    parse("""
            include M
            extend M
            send(:prepend, M)
            send(:extend, M)
            send(:include)
            fail
            throw :done
            Foo.module_eval { }
            attr_reader :a, "b", "#{c}"
            Struct.new("Point", :x)
            """);
    assertTrue(isIncludeCall(find(RPossibleCall.class, "include M")));
    assertTrue(isIncludeOrPrependCall(find(RPossibleCall.class, "send(:prepend, M)")));
    assertTrue(isExtendCall(find(RPossibleCall.class, "send(:extend, M)")));
    assertFalse(isIncludeOrPrependCall(find(RPossibleCall.class, "extend M")));
    assertFalse(isIncludeCall(find(RPossibleCall.class, "send(:include)")));
    assertTrue(isRaiseCall(find(RPossibleCall.class, "fail")));
    assertTrue(isThrowCall(find(RPossibleCall.class, "throw :done")));
    assertTrue(isEvalOrExec(type("Foo.module_eval { }")));
    assertFalse(isInstanceEvalOrInstanceExec(type("Foo.module_eval { }")));

    RCall struct = find(RCall.class, "Struct.new(\"Point\", :x)");
    assertTrue(RubyCallTypeRegistry.hasReceiverWithFqn(struct, FQN.of("Struct")));
    assertFalse(RubyCallTypeRegistry.hasReceiver(find(RPossibleCall.class, "include M"), r -> true));
    assertEquals("x", getDefinedAttributeName(find(struct, PsiElement.class, ":x")));
    assertNull(getDefinedAttributeName(find(struct, PsiElement.class, "\"Point\"")));
    assertTrue(isClassName(find(struct, PsiElement.class, "\"Point\"")));
    assertFalse(isClassName(find(struct, PsiElement.class, ":x")));
    assertEquals("a", getDefinedAttributeName(find(PsiElement.class, ":a")));
    assertEquals("b", getDefinedAttributeName(find(PsiElement.class, "\"b\"")));
    assertNull(getDefinedAttributeName(find(PsiElement.class, "\"#{c}\"")));
  }

  @Test
  void structClassNameRenamesTheString() {
    parse("Struct.new(\"Point\", :x)");
    RCall call = find(RCall.class, "Struct.new(\"Point\", :x)");
    StructClassNameFakePsiElement name = new StructClassNameFakePsiElement(FQN.of("Point"), call);
    assertEquals("Point", name.getName());
    assertEquals(RBundle.message("class"), name.getTypeName());
    assertSame(AllIcons.Nodes.Class, name.getIcon());
    assertEquals("\"Point\"", name.getNameIdentifier().getText());
    assertTrue(isClassName(name));
    assertNotNull(name.setName("Pair"));
    assertEquals("Struct.new(\"Pair\", :x)", myFile.getText());
  }

  @Test
  void scopeContextFromPsiAndStub() throws IOException {
    parse("Foo.class_eval do end\nModule.new do end");
    RBlockCall call = find(RBlockCall.class, "Foo.class_eval do end");
    AnonymousDefiningCallType type = (AnonymousDefiningCallType)CLASS_EVAL;
    FQN context = type.getScopeContext(call);
    assertEquals(call.getData(type).get(0), context);
    RBlockCallStub stub = RubyElementTypes.BLOCK_CALL.createStub(call, null);
    assertEquals(context, type.getScopeContext(stub));
    assertTrue(type.shouldIndex(stub));
    assertEquals(FQN.INVALID, ((AnonymousDefiningCallType)MODULE_EVAL).getScopeContext(stub));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    RubyElementTypes.BLOCK_CALL.serialize(stub, new StubOutputStream(bytes));
    RBlockCallStub restored = RubyElementTypes.BLOCK_CALL.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    assertEquals(context, type.getScopeContext(restored));
    assertFalse(AnonymousDefiningCallType.isAnonymousFQN(FQN.of("Foo")));
    assertEquals(Type.CLASS, AnonymousDefiningCallType.getFQNType(FQN.of("Foo")));

    RBlockCall module = find(RBlockCall.class, "Module.new do end");
    ClassModuleCallType moduleType = (ClassModuleCallType)module.getCallType();
    assertFalse(moduleType.shouldIndex(RubyElementTypes.BLOCK_CALL.createStub(module, null)));
    assertEquals(Type.MODULE, AnonymousDefiningCallType.getFQNType(moduleType.getScopeContext(module)));
  }

  @Test
  void registryPersistentSide() {
    RubyCallTypeRegistry registry = new RubyCallTypeRegistry();
    assertTrue(registry.isPersistentId(INSTANCE_EXEC.getUniqueName()) && registry.isPersistentId(INSTANCE_EVAL.getUniqueName()));
    assertFalse(registry.isPersistentId(REQUIRE_CALL.getUniqueName()));
    assertSame(EXTEND_CALL, registry.findByPersistentId(EXTEND_CALL.getUniqueName(), RubyElementTypes.BLOCK_CALL));
    assertSame(UnknownRubyCallType.INSTANCE, registry.findByPersistentId("gone", RubyElementTypes.BLOCK_CALL));

    int version = registry.getStubsVersion();
    registry.registerCallType(new FQNCallType("x"));
    registry.registerCallType(new EmptyCallType("x"));
    assertEquals(version + 1, registry.getStubsVersion());
    assertThrows(IllegalStateException.class, () -> registry.registerCallType(new FQNCallType("x")));
  }

  @Test
  void firstCompatibleTypeWins() {
    parse("foo 1");
    RPossibleCall call = find(RPossibleCall.class, "foo 1");
    RubyCallTypeRegistry registry = new RubyCallTypeRegistry();
    RubyCallType<?> second = new EmptyCallType("foo");
    registry.registerCallTypes(new FQNCallType("foo") {
      @Override
      public boolean isCompatible(RPossibleCall c) {
        return false;
      }
    }, second, new EmptyCallType("foo"));
    assertSame(second, registry.getCallType("foo", call));
    assertSame(UnknownRubyCallType.INSTANCE, registry.getCallType("bar", call));
  }

  @Test
  void inlineVisibilityModifier() {
    parse("private def m; end\ndef n; end");
    RCall call = find(RCall.class, "private def m; end");
    RMethod m = find(RMethod.class, "def m; end");
    assertSame(m, RMethodWithPossibleInlineVisibilityModifier.from(call).getMethod());
    assertSame(call, RMethodWithPossibleInlineVisibilityModifier.from(m).getVisibilityCall());
    assertNull(RMethodWithPossibleInlineVisibilityModifier.from(find(RMethod.class, "def n; end")).getVisibilityCall());
    assertNull(RMethodWithPossibleInlineVisibilityModifier.from(find(PsiElement.class, "n")));
  }
}
