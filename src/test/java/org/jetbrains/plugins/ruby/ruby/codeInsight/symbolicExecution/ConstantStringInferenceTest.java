/*
 * Tests constant-string inference over Ruby code and the StringValue building blocks it uses. It
 * covers literal values, interpolation, collections, indexing, splats and block parameters,
 * merging across branches, and how block, lambda and for names hide outer values. It also covers
 * union and concatenation rules, and the stub serialization round trip of symbolic call trees with
 * attributes. The small helpers only shorten the StringValueUtil factory calls.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.*;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeRegistry;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeSerializerRegistry;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.junit.jupiter.api.Test;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil.*;
import static org.junit.jupiter.api.Assertions.*;

class ConstantStringInferenceTest {
  private static StringValue c(String text) {
    return createConstantStringValue(text);
  }

  private static StringValue sym(String name) {
    return createSymbolStringValue(name);
  }

  private static StringValue num(String text) {
    return createNumericStringValue(text);
  }

  private static StringValue union(StringValue... values) {
    return createStringValueUnion(List.of(values));
  }

  private static StringValue array(StringValue... values) {
    return createStringValueArray(List.of(values));
  }

  /**
   * Arguments come in pairs of source text and expected value, where null means nothing is
   * inferred. The element checked is the last one in tree order whose text is exactly that string,
   * so among equal texts the later or more deeply nested one wins.
   */
  private static void assertValues(String code, Object... textsAndValues) {
    PsiElement file = RubyElementFactoryCore.createRubyFile(ProjectManager.getInstance().getDefaultProject(), code);
    for (int i = 0; i < textsAndValues.length; i += 2) {
      RPsiElement element = null;
      for (RPsiElement e : PsiTreeUtil.findChildrenOfType(file, RPsiElement.class)) {
        if (e.getText().equals(textsAndValues[i])) element = e;
      }
      assertNotNull(element, (String)textsAndValues[i]);
      assertEquals(textsAndValues[i + 1], ConstantStringInference.inferConstantString(element), (String)textsAndValues[i]);
    }
  }

  @Test
  void infersValuesOfRubySource() {
    // az is what the elements of arr = [s, "z"] can be; eg and fh are the first and second members
    // of the pairs in list.
    StringValue az = union(c("a"), c("z")), eg = union(c("e"), c("g")), fh = union(sym("f"), sym("h"));
    // "b#{s}c" interpolates s = 'a' into bac, adjacent literals join into xy, and freeze keeps a.
    // In the array, numbers become numeric values while nil, true and self become constants of
    // their text. The keys k: and :k are the same symbol, so their values merge into 1 | 2, apart
    // from the string key. arr[0] and *arr give every element of arr, and a, b and _1 take the
    // members of each pair.
    assertValues("""
                   s = 'a'
                   "b#{s}c"
                   "x" 'y'
                   [:k, 12, 1.5, nil, true, self]
                   %w[p q]
                   %i[p q]
                   {k: 1, :k => 2, "k" => 3}
                   arr = [s, "z"]
                   arr[0]
                   foo(*arr)
                   s.freeze
                   list = [["e", :f], ["g", :h]]
                   list.each { |a, b| a + b }
                   list.each { "#{_1}#{_2}" }
                   """,
                 "\"b#{s}c\"", c("bac"), "\"x\" 'y'", c("xy"), "s.freeze", c("a"),
                 "[:k, 12, 1.5, nil, true, self]", array(sym("k"), num("12"), num("1.5"), c("nil"), c("true"), c("self")),
                 "%w[p q]", array(c("p"), c("q")), "%i[p q]", array(sym("p"), sym("q")),
                 "{k: 1, :k => 2, \"k\" => 3}", createStringValueHash(Map.of(sym("k"), union(num("1"), num("2")), c("k"), num("3"))),
                 "arr[0]", az, "*arr", az, "a", eg, "b", fh, "_1", eg);
  }

  @Test
  void joinMergesEveryBranchAndKeepsLaterAssignments() {
    // Each branch assigns v, so the use after the if is the union of all three; after w += "y", no
    // constant is inferred for w.
    assertValues("""
                   if a then v = "1" elsif b then v = "2" else v = "3" end
                   v
                   w = "x"
                   w += "y"
                   w
                   """,
                 "v", union(c("1"), c("2"), c("3")),
                 "w", null);
  }

  @Test
  void blockAndLambdaNamesStayInside() {
    // The block parameter x hides the outer 'o', and the last x checked is the one in the block
    // body.
    assertValues("x = 'o'\nfoo { |x| x }", "x", null);
    // A lambda parameter hides it in the same way.
    assertValues("x = 'o'\n->(x) { show(x) }", "x", null);
    // The last x is the argument of after. The block parameter does not leak, so x stays 'o',
    // while y, assigned only inside a block, has no value.
    assertValues("x = 'o'\n%w[a b].each { |x| use(x) }\nitems.each { y = 'in' }\nafter(x, y)", "x", c("o"), "y", null);
    // for assigns the outer x from items, whose values are unknown.
    assertValues("x = 'o'\nfor x in items do use(x) end", "x", null);
    // The last _1 is in foo's block, whose receiver yields unknown values.
    assertValues("%w[a b].each { \"#{_1}\" }\nfoo { use(_1) }", "_1", null);
  }

  @Test
  void unionConcatenationAndEachBinding() {
    StringValue ab = union(c("a"), c("b")), invalid = InvalidStringValue.INSTANCE;
    // Unions flatten nested unions and drop duplicates, regardless of order.
    assertEquals(ab, union(c("b"), union(c("a"), c("b"))));
    // An empty union is the invalid value.
    assertEquals(invalid, union());
    // Concatenation distributes over a union, and a symbol contributes its name without a colon,
    // so (a | b) + 1 + : + :s gives a1:s | b1:s.
    assertEquals(union(c("a1:s"), c("b1:s")), createStringValueConcatenation(List.of(ab, num("1"), c(":"), sym("s"))));
    // An invalid member anywhere makes the whole concatenation invalid.
    assertEquals(invalid, createStringValueConcatenation(List.of(union(c("a"), invalid))));
    List<StringValue> second = new ArrayList<>(), only = new ArrayList<>();
    StringValue hash = createStringValueHash(Map.of(c("k"), c("v")));
    // With 1 and 2 as the last arguments, the collected values are 1 from the element [a, 1] and v
    // from the hash entry k => v, while the plain b adds nothing. With 0 and 1, the whole entry
    // [k, v] is collected.
    appendStringValueArrayLists(union(array(array(c("a"), c("1")), c("b")), hash), second, 1, 2);
    appendStringValueArrayLists(hash, only, 0, 1);
    assertEquals(List.of(List.of(c("1"), c("v")), List.of(array(c("k"), c("v")))), List.of(second, only));
  }

  @Test
  void serializesCallTreeWithRegisteredAttributesOnly() throws IOException {
    // Only the first key gets a serializer, so only its value should survive the round trip.
    AttributeKey<String> registered = new AttributeKey<>("test.note"), unregistered = new AttributeKey<>("test.unregistered");
    AttributeRegistry.getInstance().register(registered, new AttributeSerializerRegistry.AttributeSerializer<>() {
      @Override
      public void serialize(Object value, StubOutputStream outputStream) throws IOException {
        outputStream.writeName((String)value);
      }

      @Override
      public String deserialize(StubInputStream inputStream) throws IOException {
        return inputStream.readNameString();
      }
    });
    // shared is both the keyword argument of call and the argument of inner, so the tree refers to
    // it twice.
    SymbolicExpression receiver = new LocalSymbolicVariableImpl(() -> 7), shared = new LocalSymbolicVariableImpl(() -> 8);
    SymbolicCallImpl inner = new SymbolicCallImpl(() -> 9, List.of(new SymbolicArgumentInfo(IncomingType.PLAIN, "", shared)), "g", null, false, false);
    SymbolicCallImpl call = new SymbolicCallImpl(() -> 10, List.of(new SymbolicArgumentInfo(IncomingType.KEYWORD, "key", shared),
                                                                    new SymbolicArgumentInfo(IncomingType.PLAIN, "", inner)), "f", receiver, true, true);
    call.setAttributeValue(registered, "note");
    // This value has no registered serializer.
    call.setAttributeValue(unregistered, "lost");

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Round trip through an in-memory byte array.
    SymbolicExpressionSerializationHelper.writeTree(call, new StubOutputStream(bytes));
    SymbolicCall read = (SymbolicCall)SymbolicExpressionSerializationHelper.readTree(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())));

    // The tree read back equals the one written.
    assertEquals(call, read);
    assertEquals("note", read.getAttributeValue(registered));
    assertNull(read.getAttributeValue(unregistered));
    List<SymbolicArgumentInfo> arguments = read.getArguments();
    assertEquals(IncomingType.KEYWORD, arguments.get(0).getType());
    // children come before their parents, and the shared child is written once
    assertSame(arguments.get(0).getExpression(), ((SymbolicCall)arguments.get(1).getExpression()).getArguments().get(0).getExpression());

    // A hand-written stream holds two varints and the name of an attribute that was never
    // registered; reading a local variable from it must throw IllegalStateException.
    bytes.reset();
    StubOutputStream out = new StubOutputStream(bytes);
    out.writeVarInt(7);
    out.writeVarInt(1);
    out.writeName("test.unknown");
    StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    assertThrows(IllegalStateException.class, () -> LocalSymbolicVariableImpl.SerializationHelper.INSTANCE.deserialize(in, Map.of()));
  }
}
