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
import org.jetbrains.plugins.ruby.ruby.lang.psi.RMethodWithPossibleInlineVisibilityModifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;
import org.junit.jupiter.api.Test;

import static org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes.BLOCK_CALL;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType.*;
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
    return assertInstanceOf(cls, find(myFile, cls, text), text);
  }

  private static <T> T find(PsiElement e, Class<T> cls, String text) {
    T found = cls.isInstance(e) && e.getText().equals(text) ? cls.cast(e) : null;
    for (PsiElement c = e.getFirstChild(); c != null && found == null; c = c.getNextSibling()) found = find(c, cls, text);
    return found;
  }

  private RPossibleCall call(String text) {
    return find(RPossibleCall.class, text);
  }

  private static List<FQN> fqns(String... paths) {
    return List.of(paths).stream().map(FQN.Builder::fromString).toList();
  }

  @Test
  void classifiesCalls() {
    parse("require 'a'\ninclude A::B\nprivate\nattr_reader :a\nStruct.new(:x)\nx.new\nfoo 1\nincluded do end\n");
    assertSame(REQUIRE_CALL, call("require 'a'").getCallType());
    assertSame(INCLUDE_CALL, call("include A::B").getCallType());
    assertInstanceOf(RubyVisibilityCallType.class, call("private").getCallType());
    assertInstanceOf(RubyAttrCallType.class, call("attr_reader :a").getCallType());
    assertInstanceOf(StructNewCallType.class, call("Struct.new(:x)").getCallType());
    assertSame(UnknownRubyCallType.INSTANCE, call("x.new").getCallType());
    assertSame(UnknownRubyCallType.INSTANCE, call("foo 1").getCallType());
    assertTrue(isIncludedDo(call("included do end").getCallType()));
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
    List<FQN> data = call("include A::B, ::C, Module.new { }").getData(INCLUDE_CALL);
    assertEquals(fqns("A::B", "::C"), data.subList(0, 2));
    assertEquals(find(RBlockCall.class, "Module.new { }").getFQNWithNesting(), data.get(2));
    assertEquals(Type.MODULE, getFQNType(data.get(2)));
    assertEquals(fqns("include", "M"), call("send(:include, M)").getData(SEND_CALL));
    assertEquals(List.of("a"), call("require 'a', \"b#{x}\"").getData(REQUIRE_CALL));
    assertEquals(List.of("e"), call("autoload_at 'e'").getData(AUTOLOAD_AT_CALL));
    // a lone include directly in a block gives nothing, unless the block is an eval/exec one
    assertEquals(List.of(), call("include M").getData(INCLUDE_CALL));
    RBlockCall eval = find(RBlockCall.class, "x.instance_eval do\n  include M\nend");
    assertEquals(fqns("M"), find(eval, RPossibleCall.class, "include M").getData(INCLUDE_CALL));

    RBlockCall classEval = find(RBlockCall.class, "Foo.class_eval { }");
    List<FQN> anon = classEval.getData(CLASS_EVAL);
    assertTrue(isAnonymousFQN(anon.get(0)), anon.toString());
    assertEquals(anon, CLASS_EVAL.getCallData(classEval.getCall()));
    List<FQN> exec = call("obj.instance_exec(1) { }").getData(INSTANCE_EXEC);
    assertTrue(isAnonymousFQN(exec.get(0)));
    assertEquals(FQN.of("obj"), exec.get(1));

    RBlockCall classNew = find(RBlockCall.class, "Class.new { }");
    FQN fqn = ((ClassModuleCallType)classNew.getCallType()).getClassModuleFQN(classNew);
    assertTrue(fqn.isAbsolute() && isAnonymousFQN(fqn));
    assertEquals(Type.CLASS, getFQNType(fqn));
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
    assertTrue(isIncludeCall(call("include M")));
    assertTrue(isIncludeOrPrependCall(call("send(:prepend, M)")));
    assertTrue(isExtendCall(call("send(:extend, M)")));
    assertFalse(isIncludeOrPrependCall(call("extend M")));
    assertFalse(isIncludeCall(call("send(:include)")));
    assertTrue(isRaiseCall(call("fail")));
    assertTrue(isThrowCall(call("throw :done")));
    assertTrue(isEvalOrExec(call("Foo.module_eval { }").getCallType()));

    RCall struct = find(RCall.class, "Struct.new(\"Point\", :x)");
    assertTrue(RubyCallTypeRegistry.hasReceiverWithFqn(struct, FQN.of("Struct")));
    assertFalse(RubyCallTypeRegistry.hasReceiver(call("include M"), r -> true));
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
    StructClassNameFakePsiElement name = new StructClassNameFakePsiElement(FQN.of("Point"), find(RCall.class, myFile.getText()));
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
    RBlockCallStub stub = BLOCK_CALL.createStub(call, null);
    assertEquals(context, type.getScopeContext(stub));
    assertTrue(type.shouldIndex(stub));
    assertEquals(FQN.INVALID, ((AnonymousDefiningCallType)MODULE_EVAL).getScopeContext(stub));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    BLOCK_CALL.serialize(stub, new StubOutputStream(bytes));
    assertEquals(context, type.getScopeContext(BLOCK_CALL.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null)));

    RBlockCall module = find(RBlockCall.class, "Module.new do end");
    ClassModuleCallType moduleType = (ClassModuleCallType)module.getCallType();
    assertFalse(moduleType.shouldIndex(BLOCK_CALL.createStub(module, null)));
    assertEquals(Type.MODULE, getFQNType(moduleType.getScopeContext(module)));
  }

  @Test
  void registryRules() {
    RubyCallTypeRegistry registry = new RubyCallTypeRegistry();
    assertTrue(registry.isPersistentId(INSTANCE_EXEC.getUniqueName()) && registry.isPersistentId(INSTANCE_EVAL.getUniqueName()));
    assertFalse(registry.isPersistentId(REQUIRE_CALL.getUniqueName()));
    assertSame(EXTEND_CALL, registry.findByPersistentId(EXTEND_CALL.getUniqueName(), BLOCK_CALL));
    assertSame(UnknownRubyCallType.INSTANCE, registry.findByPersistentId("gone", BLOCK_CALL));

    int version = registry.getStubsVersion();
    registry.registerCallType(new FQNCallType("foo"));
    RubyCallType<?> empty = new EmptyCallType("foo");
    registry.registerCallTypes(empty, new EmptyCallType("foo"));
    assertEquals(version + 1, registry.getStubsVersion());
    assertThrows(IllegalStateException.class, () -> registry.registerCallType(new FQNCallType("foo")));
    // the FQN type needs arguments: the first compatible type of a bare `foo` is the empty one
    parse("foo");
    assertSame(empty, registry.getCallType("foo", call("foo")));
    assertSame(UnknownRubyCallType.INSTANCE, registry.getCallType("bar", call("foo")));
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
