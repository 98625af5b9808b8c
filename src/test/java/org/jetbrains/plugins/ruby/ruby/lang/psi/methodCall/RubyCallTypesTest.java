/*
 * Checks how Ruby calls are classified into call types and what data each type extracts: include,
 * extend, require and send, visibility and attr calls, Struct.new, anonymous Class.new and eval
 * blocks, stub round trips and the call-type registry. parse stores the file in myFile, which the
 * instance find and call search, so each test must parse before looking anything up. Lookups match
 * an element's exact text and class.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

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
  /**
   * Set by parse and replaced by each call to it; this is the file the instance lookups search.
   */
  private PsiElement myFile;

  private void parse(String text) {
    myFile = RubyElementFactoryCore.createRubyFile(ProjectManager.getInstance().getDefaultProject(), text);
  }

  /**
   * Fails the test, with the searched text as message, when no element of that class has that
   * exact text.
   */
  private <T> T find(Class<T> cls, String text) {
    return assertInstanceOf(cls, find(myFile, cls, text), text);
  }

  /**
   * Depth-first and parent before children. It returns the first element that is an instance of
   * cls and has exactly text, or null. The loop stops at the first child subtree that yields a
   * match.
   */
  private static <T> T find(PsiElement e, Class<T> cls, String text) {
    T found = cls.isInstance(e) && e.getText().equals(text) ? cls.cast(e) : null;
    for (PsiElement c = e.getFirstChild(); c != null && found == null; c = c.getNextSibling()) found = find(c, cls, text);
    return found;
  }

  private RPossibleCall call(String text) {
    return find(RPossibleCall.class, text);
  }

  @Test
  void classifiesCalls() {
    parse("include A\nprivate def m; end\ndef n; end\nattr_reader :a\nStruct.new(:x)\nx.new\n");
    assertSame(INCLUDE_CALL, call("include A").getCallType());
    RCall call = find(RCall.class, "private def m; end");
    assertInstanceOf(RubyVisibilityCallType.class, call.getCallType());
    // For a def written after private, the visibility call is that enclosing call; a plain def
    // gives null.
    assertSame(call, RMethodWithPossibleInlineVisibilityModifier.from(find(RMethod.class, "def m; end")).getVisibilityCall());
    assertNull(RMethodWithPossibleInlineVisibilityModifier.from(find(RMethod.class, "def n; end")).getVisibilityCall());
    assertInstanceOf(RubyAttrCallType.class, call("attr_reader :a").getCallType());
    assertInstanceOf(StructNewCallType.class, call("Struct.new(:x)").getCallType());
    // "new" on a receiver that isn't a known constant stays unknown.
    assertSame(UnknownRubyCallType.INSTANCE, call("x.new").getCallType());
  }

  @Test
  void computesCallData() {
    parse("include A::B, Module.new { }\nsend(:include, M)\nrequire 'a', \"b#{x}\"\n[1].each do\n  include M\nend\n" +
          "x.instance_eval do\n  include M\nend\nobj.instance_exec(1) { }\nClass.new { }\n");
    List<FQN> data = call("include A::B, Module.new { }").getData(INCLUDE_CALL);
    // A constant path yields its FQN. A Module.new block yields the block call's FQN with nesting.
    assertEquals(List.of(FQN.Builder.fromString("A::B"), find(RBlockCall.class, "Module.new { }").getFQNWithNesting()), data);
    // Send data holds the sent method name, then the argument.
    assertEquals(List.of(FQN.of("include"), FQN.of("M")), call("send(:include, M)").getData(SEND_CALL));
    // Only the plain string literal is kept; the interpolated "b#{x}" yields nothing.
    assertEquals(List.of("a"), call("require 'a', \"b#{x}\"").getData(REQUIRE_CALL));
    // This finds the first "include M" in the file, the one inside "[1].each do", and it yields no
    // data there.
    assertEquals(List.of(), call("include M").getData(INCLUDE_CALL));
    RBlockCall eval = find(RBlockCall.class, "x.instance_eval do\n  include M\nend");
    // The same call inside an instance_eval block does yield M.
    assertEquals(List.of(FQN.of("M")), find(eval, RPossibleCall.class, "include M").getData(INCLUDE_CALL));
    List<FQN> exec = call("obj.instance_exec(1) { }").getData(INSTANCE_EXEC);
    // instance_exec data holds an anonymous FQN first and the receiver obj second.
    assertTrue(isAnonymousFQN(exec.get(0)) && exec.get(1).equals(FQN.of("obj")));
    RBlockCall classNew = find(RBlockCall.class, "Class.new { }");
    // A Class.new block names an absolute anonymous FQN whose type reads as CLASS.
    FQN fqn = ((ClassModuleCallType)classNew.getCallType()).getClassModuleFQN(classNew);
    assertTrue(fqn.isAbsolute() && isAnonymousFQN(fqn));
    assertEquals(Type.CLASS, getFQNType(fqn));
  }

  @Test
  void predicatesAndReceivers() {
    parse("extend M\nsend(:prepend, M)\nsend(:include)\nfail\nthrow :d\nattr_reader :a, \"b\", \"#{c}\"\n" +
          "Struct.new(\"Point\", :x)\nincluded do end\n");
    // send(:prepend, M) counts as include-or-prepend. send(:include) with no module argument does
    // not count as include.
    assertTrue(isIncludeOrPrependCall(call("send(:prepend, M)")));
    assertTrue(isExtendCall(call("extend M")));
    assertFalse(isIncludeCall(call("send(:include)")));
    assertTrue(isRaiseCall(call("fail")) && isThrowCall(call("throw :d")));
    assertTrue(isIncludedDo(call("included do end").getCallType()));
    RCall struct = find(RCall.class, "Struct.new(\"Point\", :x)");
    assertTrue(RubyCallTypeRegistry.hasReceiverWithFqn(struct, FQN.of("Struct")));
    // Attribute names come from symbols and plain strings. An interpolated string gives null, and
    // the first string argument of Struct.new is the class name.
    assertEquals("x", getDefinedAttributeName(find(struct, PsiElement.class, ":x")));
    assertTrue(isClassName(find(struct, PsiElement.class, "\"Point\"")));
    assertEquals("b", getDefinedAttributeName(find(PsiElement.class, "\"b\"")));
    assertNull(getDefinedAttributeName(find(PsiElement.class, "\"#{c}\"")));
    // Renaming the fake element for the Struct class name rewrites the string literal inside the
    // call text.
    new StructClassNameFakePsiElement(FQN.of("Point"), struct).setName("Pair");
    assertEquals("Struct.new(\"Pair\", :x)", struct.getText());
  }

  @Test
  void scopeContextFromPsiAndStub() throws IOException {
    parse("Foo.class_eval do end");
    RBlockCall call = find(RBlockCall.class, "Foo.class_eval do end");
    AnonymousDefiningCallType type = (AnonymousDefiningCallType)CLASS_EVAL;
    // class_eval on Foo gives an anonymous FQN as its scope context.
    FQN context = type.getScopeContext(call);
    assertTrue(isAnonymousFQN(context));
    // The stub built from this block call must be indexed by the class_eval type. MODULE_EVAL
    // asked about the same stub answers FQN.INVALID.
    RBlockCallStub stub = BLOCK_CALL.createStub(call, null);
    assertTrue(type.shouldIndex(stub));
    assertEquals(FQN.INVALID, ((AnonymousDefiningCallType)MODULE_EVAL).getScopeContext(stub));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    BLOCK_CALL.serialize(stub, new StubOutputStream(bytes));
    // After serializing and reading back the stub, class_eval must give the same context it gave
    // from the PSI.
    assertEquals(context, type.getScopeContext(BLOCK_CALL.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null)));
  }

  @Test
  void registryRules() {
    RubyCallTypeRegistry registry = new RubyCallTypeRegistry();
    // INSTANCE_EXEC's unique name is a persistent id, while REQUIRE_CALL's is not.
    assertTrue(registry.isPersistentId(INSTANCE_EXEC.getUniqueName()));
    assertFalse(registry.isPersistentId(REQUIRE_CALL.getUniqueName()));
    // An id that isn't registered maps to the unknown call type.
    assertSame(UnknownRubyCallType.INSTANCE, registry.findByPersistentId("gone", BLOCK_CALL));
    int version = registry.getStubsVersion();
    registry.registerCallType(new FQNCallType("foo"));
    RubyCallType<?> empty = new EmptyCallType("foo");
    registry.registerCallTypes(empty, new EmptyCallType("foo"));
    // After these three registrations under "foo", the stubs version must be exactly one higher
    // than before.
    assertEquals(version + 1, registry.getStubsVersion());
    // Registering another FQNCallType under "foo" throws IllegalStateException.
    assertThrows(IllegalStateException.class, () -> registry.registerCallType(new FQNCallType("foo")));
    parse("foo");
    // Lookup by name for a "foo" call returns the first EmptyCallType instance registered, not the
    // second and not the FQNCallType.
    assertSame(empty, registry.getCallType("foo", call("foo")));
  }
}
