/*
 * Builds abstract string values for constants, symbols, numbers, unions, concatenations, arrays
 * and hashes. Concatenation formats each part into constants and forms every combination of
 * alternatives, then collapses the results through the union builder. If any part is not a
 * constant after formatting, the whole result is invalid.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringValueUtil {
  private StringValueUtil() {
  }

  public static @NotNull StringValue createConstantStringValue(@NotNull String text) {
    return new Constant(text);
  }

  public static @NotNull StringValue createSymbolStringValue(@NotNull String name) {
    return new Symbol(name);
  }

  public static @NotNull StringValue createNumericStringValue(@Nullable String text) {
    return text == null ? InvalidStringValue.INSTANCE : new Numeric(text);
  }

  /**
   * Flattens nested unions and drops duplicates in first-seen order. Empty input gives the invalid
   * value, and a single member is returned as is.
   */
  public static @NotNull StringValue createStringValueUnion(@NotNull List<StringValue> values) {
    Set<StringValue> members = new LinkedHashSet<>();
    for (StringValue value : values) {
      if (value instanceof Union union) members.addAll(union.members());
      else members.add(value);
    }
    if (members.size() > 1) return new Union(members);
    return members.isEmpty() ? InvalidStringValue.INSTANCE : members.iterator().next();
  }

  public static @NotNull StringValue createStringValueConcatenation(@NotNull List<StringValue> parts) {
    // Starting from one empty prefix makes the first part's alternatives the initial texts.
    List<String> texts = List.of("");
    for (StringValue part : parts) {
      List<String> joined = new ArrayList<>();
      // Formatting turns symbols and numerics into constants, and each member of a formatted union
      // becomes one alternative.
      for (StringValue alternative : part.format() instanceof Union union ? union.members() : Set.of(part.format())) {
        // Arrays, hashes and invalid values have no text, so the whole concatenation fails.
        if (!(alternative instanceof Constant constant)) return InvalidStringValue.INSTANCE;
        // Example: parts ("a" | "b") and then "c" give the texts "ac" and "bc"; the number of
        // results multiplies across union parts.
        for (String text : texts) joined.add(text + constant.text());
      }
      texts = joined;
    }
    return createStringValueUnion(texts.stream().map(StringValueUtil::createConstantStringValue).toList());
  }

  public static @NotNull StringValue createStringValueArray(@NotNull List<StringValue> elements) {
    return new StringValueArray(elements);
  }

  public static @NotNull StringValue createStringValueHash(@NotNull Map<StringValue, StringValue> entries) {
    return new Hash(entries);
  }

  /**
   * Collects the values at position index from each row of an array, or from each key-value pair
   * of a hash, and recurses into union members. With count 1, whole elements are added instead.
   */
  public static void appendStringValueArrayLists(@Nullable StringValue value, @NotNull List<StringValue> result, int index, int count) {
    if (value instanceof Union union) {
      for (StringValue member : union.members()) appendStringValueArrayLists(member, result, index, count);
    }
    // A hash becomes rows of two elements, key then value, so index 0 selects keys and index 1
    // selects values.
    List<StringValue> elements = value instanceof StringValueArray array ? array.getStringValueList()
      : value instanceof Hash hash ? hash.entries().entrySet().stream()
        .map(entry -> createStringValueArray(List.of(entry.getKey(), entry.getValue()))).toList()
      : List.of();
    for (StringValue element : elements) {
      // A non-array element acts as a one-item row, so it is taken only at index 0.
      if (count == 1 || !(element instanceof StringValueArray) && index == 0) result.add(element);
      else if (element instanceof StringValueArray array && index < array.getStringValueList().size()) {
        result.add(array.getStringValueList().get(index));
      }
    }
  }

  private record Constant(@NotNull String text) implements StringValue {
    @Override
    public @NotNull StringValue format() {
      return this;
    }
  }

  /**
   * Symbols and numerics format to constants of their text, which lets them take part in
   * concatenations.
   */
  private record Symbol(@NotNull String name) implements StringValue {
    @Override
    public @NotNull StringValue format() {
      return new Constant(name);
    }
  }

  private record Numeric(@NotNull String text) implements StringValue {
    @Override
    public @NotNull StringValue format() {
      return new Constant(text);
    }
  }

  private record Union(@NotNull Set<StringValue> members) implements StringValue {
    @Override
    public @NotNull StringValue format() {
      // Each member is formatted before rebuilding, so members that format to the same constant
      // merge.
      return createStringValueUnion(members.stream().map(StringValue::format).toList());
    }
  }

  private record Hash(@NotNull Map<StringValue, StringValue> entries) implements StringValue {
    @Override
    public @NotNull StringValue format() {
      return InvalidStringValue.INSTANCE;
    }
  }
}
