/*
 * Checks whether the literal arguments of a call match the parameter types that YARD documents for
 * the target method, answering YES, NO or UNSURE. getState walks the mapping from parameters to
 * arguments and picks the argument element for each parameter. getAncestors describes a literal
 * argument as a space-separated list of ancestor names. fits then compares that list with the
 * documented type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStrings;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

@Service
public final class RTypeUtilService {
  /**
   * An application-level service obtained from the platform rather than constructed directly.
   */
  public static RTypeUtilService instance() {
    return ApplicationManager.getApplication().getService(RTypeUtilService.class);
  }

  /**
   * The first NO returns at once; otherwise any UNSURE downgrades the initial YES. An empty
   * mapping yields YES.
   */
  @NotNull
  public ThreeState getState(@NotNull Project project, @NotNull YARDMethodData data, @NotNull List<RPsiElement> args,
                             @NotNull Map<ArgumentInfo, ArgMapping.MappingRange> mapping) {
    ThreeState result = ThreeState.YES;
    for (Map.Entry<ArgumentInfo, ArgMapping.MappingRange> entry : mapping.entrySet()) {
      final ArgumentInfo param = entry.getKey();
      final ArgMapping.MappingRange range = entry.getValue();
      final ArgumentInfo.Type kind = param.type();
      // A keyword-mapped parameter reads its value under its key from the argument at range start.
      // Simple and predefined parameters take the argument at range start. Any other kind gets
      // null, which fits treats as UNSURE.
      final RPsiElement arg = range.key() != null ? ArgMapping.getKeywordValue(args.get(range.start()), range.key())
                            : kind == ArgumentInfo.Type.SIMPLE || kind == ArgumentInfo.Type.PREDEFINED ? args.get(range.start()) : null;
      final ThreeState state = fits(getAncestors(arg), data.getParameterType(param.name()));
      if (state == ThreeState.NO) return ThreeState.NO;
      if (state == ThreeState.UNSURE) result = ThreeState.UNSURE;
    }
    return result;
  }

  @NotNull
  private static ThreeState fits(@Nullable String ancestors, @Nullable SerializableType type) {
    // An unrecognized argument, a missing documented type, or the empty type cannot decide
    // anything.
    if (ancestors == null || type == null || type == SerializableTypeUtil.EMPTY) return ThreeState.UNSURE;
    final Set<SerializableType> members = type instanceof SerializableTypeUtil.UnionType union ? union.members() : Set.of(type);
    ThreeState result = ThreeState.NO;
    for (SerializableType member : members) {
      // Leading double colons are stripped so that ::String matches String. Members that are not
      // class types, such as proc types, get an empty name, which never matches.
      final String name = member instanceof SerializableTypeUtil.ClassType classType ? classType.name().replaceFirst("^::", "") : "";
      // Padding with spaces makes this a whole-word match, and Object, BasicObject and Kernel are
      // accepted for every argument. Example: an integer literal against documented Numeric finds
      // " Numeric " and returns YES.
      if ((" " + ancestors + " Object BasicObject Kernel ").contains(" " + name + " ")) return ThreeState.YES;
      // A capitalized name, or nil, true or false, that did not match leaves the answer at NO. Any
      // other name, including an empty one, makes it UNSURE. Example: an integer literal against
      // "String | Symbol" gives NO.
      if (!name.matches("[A-Z].*|nil|true|false")) result = ThreeState.UNSURE;
    }
    return result;
  }

  /**
   * Maps a literal element to its class name followed by ancestor names. Pseudo constants also get
   * lowercase spellings and Boolean, so documented types such as nil or Boolean can match.
   */
  @Nullable
  private static String getAncestors(@Nullable PsiElement arg) {
    if (arg instanceof RStringLiteral || arg instanceof RStrings) return "String Comparable";
    if (arg instanceof RSymbol) return "Symbol Comparable";
    if (arg instanceof RIntegerConstant) return "Integer Numeric Comparable";
    if (arg instanceof RFloatConstant) return "Float Numeric Comparable";
    if (arg instanceof RArray) return "Array Enumerable";
    if (arg instanceof RAssocList) return "Hash Enumerable";
    // Only pseudo constants go on to the text check; every other non-literal yields null.
    if (!(arg instanceof RPseudoConstant)) return null;
    return switch (arg.getText()) {
      case "nil" -> "NilClass nil";
      case "true" -> "TrueClass true Boolean";
      case "false" -> "FalseClass false Boolean";
      default -> null;
    };
  }
}
