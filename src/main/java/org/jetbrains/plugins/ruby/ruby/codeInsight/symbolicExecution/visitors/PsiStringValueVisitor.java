/*
 * Infers an abstract StringValue for a Ruby PSI element: the constant strings, symbols, numbers,
 * arrays or hashes it may evaluate to. Callers go through inferStringValue, which builds a visitor
 * around a caller-supplied function, dispatches with accept and returns whatever the matching
 * visit method stored in myResult. The visitor never descends on its own: compound cases such as
 * interpolations, array items, hash entries and receivers hand each child back to the supplied
 * function, so recursion into children is left to that function. Elements with no matching
 * handler, or handlers that return early, yield null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueArray;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStrings;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArrayToArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class PsiStringValueVisitor extends RubyElementVisitor {
  /**
   * Calls named here are treated as returning their receiver's value, so a trailing freeze does
   * not hide the string it is called on.
   */
  private static final List<String> IGNORED_CALLS = List.of("freeze");

  /**
   * Stays null unless a visit method assigns it; null tells the caller no value could be inferred.
   */
  private @Nullable StringValue myResult;

  private final @NotNull Function<RPsiElement, StringValue> myElementToStringValue;

  public PsiStringValueVisitor(@NotNull Function<RPsiElement, StringValue> elementToStringValue) {
    // null results of the given function are treated as invalid values
    myElementToStringValue = elementToStringValue.andThen(value -> ObjectUtils.coalesce(value, InvalidStringValue.INSTANCE));
  }

  @Override
  public void visitRSymbol(@NotNull RSymbol rSymbol) {
    // A symbol whose content is a plain name becomes a symbol value built from its value; any
    // other content is evaluated through the function instead.
    if (rSymbol.getContent() instanceof RFName) {
      myResult = StringValueUtil.createSymbolStringValue(rSymbol.getValue());
    }
    else {
      myResult = myElementToStringValue.apply((RPsiElement)rSymbol.getContent());
    }
  }

  @Override
  public void visitRDotReference(@NotNull RDotReference reference) {
    RPsiElement receiver = reference.getReceiver();
    RPsiElement value = reference.getValue();

    // Only a receiver followed by a possible call is handled, and only when the call name is in
    // IGNORED_CALLS; for example, a receiver with freeze takes the receiver's value, while any
    // other method name leaves the result null.
    if (receiver != null && value instanceof RPossibleCall) {
      if (IGNORED_CALLS.contains(value.getName())) {
        myResult = myElementToStringValue.apply(receiver);
      }
    }
  }

  @Override
  public void visitRCall(@NotNull RCall call) {
    // A call whose command is a reference takes the value of that reference; any other command
    // leaves the result null.
    if (call.getPsiCommand() instanceof RReference) {
      myResult = myElementToStringValue.apply((RPsiElement)call.getPsiCommand());
    }
  }

  @Override
  public void visitRDStringLiteral(@NotNull RStringLiteral rStringLiteral) {
    // Without substitutions the whole content is one constant, so the parts loop is skipped.
    if (!rStringLiteral.hasExpressionSubstitutions()) {
      myResult = StringValueUtil.createConstantStringValue(rStringLiteral.getContent());
      return;
    }

    List<StringValue> stringParts = new ArrayList<>();

    // Parts are kept in source order: text "id_" followed by a substitution of n becomes the
    // constant "id_" concatenated with the formatted value of n.
    for (PsiElement element : rStringLiteral.getPsiContent()) {
      StringValue value;

      if (element instanceof RExpressionSubstitution) {
        RPsiElement expression = ((RExpressionSubstitution)element).getExpression();

        // An empty substitution contributes no part at all rather than an invalid one.
        if (expression == null) continue;

        value = myElementToStringValue.apply(expression).format();
      }
      else {
        value = StringValueUtil.createConstantStringValue(element.getText());
      }

      stringParts.add(value);
    }

    myResult = StringValueUtil.createStringValueConcatenation(stringParts);
  }

  @Override
  public void visitRStringLiteral(@NotNull RStringLiteral rStringLiteral) {
    myResult = StringValueUtil.createConstantStringValue(rStringLiteral.getContent());
  }

  @Override
  public void visitRStrings(@NotNull RStrings rStrings) {
    // Each literal is evaluated through the function and the results are concatenated in order.
    List<StringValue> stringParts = new ArrayList<>();

    for (RStringLiteral literal : rStrings.getElements()) {
      StringValue value = myElementToStringValue.apply(literal);

      if (value == null) {
        myResult = InvalidStringValue.INSTANCE;
        return;
      }

      stringParts.add(value);
    }

    myResult = StringValueUtil.createStringValueConcatenation(stringParts);
  }

  @Override
  public void visitRWords(@NotNull RWords rWords) {
    visitRWordsInterface(rWords, StringValueUtil::createConstantStringValue);
  }

  /**
   * Symbol lists reuse the word-list handling but wrap each word as a symbol value instead of a
   * constant.
   */
  @Override
  public void visitRSymbols(@NotNull RWords rSymbols) {
    visitRWordsInterface(rSymbols, StringValueUtil::createSymbolStringValue);
  }

  @Override
  public void visitRDWords(@NotNull RWords rdWords) {
    visitRWordsInterface(rdWords, StringValueUtil::createConstantStringValue);
  }

  @Override
  public void visitRDSymbols(@NotNull RWords rdSymbols) {
    visitRWordsInterface(rdSymbols, StringValueUtil::createSymbolStringValue);
  }

  @Override
  public void visitRArray(@NotNull RArray array) {
    List<StringValue> stringParts = new ArrayList<>();

    // One entry per element in source order, invalid values included, so positions match the array
    // literal.
    for (RPsiElement element : array.getElements()) {
      StringValue value = myElementToStringValue.apply(element);

      stringParts.add(value);
    }

    myResult = StringValueUtil.createStringValueArray(stringParts);
  }

  @Override
  public void visitRAssocList(@NotNull RAssocList assocList) {
    // The same key can occur more than once, so values are first grouped per key and each group is
    // then collapsed into a union; two entries under the key a with values 1 and 2 give a single
    // key mapped to the union of 1 and 2. Grouping relies on StringValue equality and hashing.
    Map<StringValue, List<StringValue>> stringListsMap = new HashMap<>();

    for (RAssoc assoc : assocList.getAssocElements()) {
      // Entries missing a key or a value are dropped instead of spoiling the whole hash.
      if (assoc.getKey() == null) continue;
      if (assoc.getValue() == null) continue;

      // Label-style keys become symbols built from the key text; any other key is evaluated like
      // an ordinary expression.
      StringValue keyValue = assoc.getKey() instanceof RAssocKey
                             ? StringValueUtil.createSymbolStringValue(assoc.getKeyText())
                             : myElementToStringValue.apply(assoc.getKey());

      List<StringValue> stringValueList = stringListsMap.get(keyValue);

      if (stringValueList == null) {
        stringValueList = new ArrayList<>();
        stringListsMap.put(keyValue, stringValueList);
      }

      stringValueList.add(myElementToStringValue.apply(assoc.getValue()));
    }

    Map<StringValue, StringValue> stringValueMap = new HashMap<>();

    for (Map.Entry<StringValue, List<StringValue>> entry : stringListsMap.entrySet()) {
      stringValueMap.put(entry.getKey(), StringValueUtil.createStringValueUnion(entry.getValue()));
    }

    myResult = StringValueUtil.createStringValueHash(stringValueMap);
  }

  @Override
  public void visitRArrayIndexing(@NotNull RArrayIndexing arrayIndexing) {
    RPsiElement receiver = arrayIndexing.getReceiver();

    if (receiver == null) return;

    StringValue arrayValue = myElementToStringValue.apply(receiver);

    // Only receivers that evaluate to an array are handled; anything else leaves the result null.
    if (!(arrayValue instanceof StringValueArray)) return;

    List<RPsiElement> indexes = arrayIndexing.getIndexes();

    // One index could select any element, so the result is the union of all elements: indexing
    // ["a", "b"] gives a or b. Any other number of indexes returns the array value itself.
    if (indexes.size() == 1) {
      myResult = StringValueUtil.createStringValueUnion(((StringValueArray)arrayValue).getStringValueList());
    }
    else {
      myResult = arrayValue;
    }
  }

  @Override
  public void visitRArrayToArguments(@NotNull RArrayToArguments rArrayToArguments) {
    // A splatted array may supply any of its elements as an argument, so the elements are merged
    // into one union.
    if (rArrayToArguments.getArray() == null) return;

    StringValue array = myElementToStringValue.apply(rArrayToArguments.getArray());

    if (array instanceof StringValueArray) {
      myResult = StringValueUtil.createStringValueUnion(((StringValueArray)array).getStringValueList());
    }
  }

  @Override
  public void visitRPseudoConstant(@NotNull RPseudoConstant rPseudoConstant) {
    // The pseudo-constant's name is used as its constant text.
    myResult = StringValueUtil.createConstantStringValue(rPseudoConstant.getName());
  }

  @Override
  public void visitRIntegerConstant(@NotNull RIntegerConstant rIntegerConstant) {
    // The integer value is cast to Integer and printed in decimal; a null value reaches
    // createNumericStringValue as null.
    myResult = StringValueUtil.createNumericStringValue(
      ObjectUtils.doIfNotNull(rIntegerConstant.getValue(), integerValue -> ((Integer)integerValue).toString()));
  }

  @Override
  public void visitRFloatConstant(@NotNull RFloatConstant rFloatConstant) {
    myResult = StringValueUtil.createNumericStringValue(ObjectUtils.doIfNotNull(rFloatConstant.getValue(), floatValue -> ((Float)floatValue).toString()));
  }

  /**
   * Builds a fresh visitor for each call, so no result carries over between elements.
   */
  public static @Nullable StringValue inferStringValue(@NotNull RPsiElement element, @NotNull Function<RPsiElement, StringValue> elementToStringValue) {
    PsiStringValueVisitor psiStringValueVisitor = new PsiStringValueVisitor(elementToStringValue);

    element.accept(psiStringValueVisitor);

    return psiStringValueVisitor.myResult;
  }

  /**
   * Each word becomes one array item through the given factory, in source order.
   */
  private void visitRWordsInterface(@NotNull RWords rWords, @NotNull Function<String, StringValue> stringValueFunction) {
    myResult = StringValueUtil.createStringValueArray(ContainerUtil.map(rWords.getWords(), stringValueFunction::apply));
  }
}
