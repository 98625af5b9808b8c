/*
 * Matches a call's arguments to a method's parameter list. get first sets aside a trailing block
 * argument and a trailing bare keyword hash, then hands positional arguments to parameters from
 * left to right as half-open index ranges. Keyword parameters map to the keyword hash's index.
 * getArgumentsProblems checks such a mapping for missing required parameters and unknown keywords;
 * both rely on positionalCount and getKeywords splitting the arguments in the same way.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

import static org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.*;

public final class ArgMapping {
  private ArgMapping() {
  }

  /**
   * Half-open range [start, end) of argument indexes; key names the matched keyword, or is null
   * for positional and double-splat mappings.
   */
  public record MappingRange(int start, int end, @Nullable String key) {
  }

  /**
   * Returns null when there are too many positional arguments and no splat; parameters that
   * receive nothing are left out of the map.
   */
  @Nullable
  public static Map<ArgumentInfo, MappingRange> get(@NotNull List<ArgumentInfo> params, @NotNull List<RPsiElement> args) {
    final RAssocList keywords = getKeywords(params, args);
    final int count = positionalCount(params, args);
    // Decremented as plain parameters are passed, so a splat leaves room for the plain parameters
    // after it.
    int required = (int)params.stream().filter(p -> p.type() == SIMPLE).count();
    int optional = Math.max(0, count - required);
    final boolean hasRest = params.stream().anyMatch(p -> p.type() == ARRAY);
    // For def m(a, b = 1) with three positional arguments, 3 > 1 + 1, so the result is null.
    if (!hasRest && count > required + params.stream().filter(p -> p.type() == PREDEFINED).count()) return null;
    final Map<ArgumentInfo, MappingRange> mapping = new LinkedHashMap<>();
    int pos = 0;
    for (ArgumentInfo param : params) {
      int size = 0;
      switch (param.type()) {
        case SIMPLE -> { size = 1; required--; }
        case PREDEFINED -> size = optional-- > 0 ? 1 : 0;
        // For def m(a, *r, z) with five arguments, a takes [0, 1), r takes 5 - 1 - 1 = 3 as [1,
        // 4), and z takes [4, 5).
        case ARRAY -> size = count - pos - required;
        case KEY, KEYREQ -> {
          // Keyword parameters point at index count, where the keyword hash follows the positional
          // arguments; their size stays 0.
          if (keywords != null && getKeywordValue(keywords, param.name()) != null) {
            mapping.put(param, new MappingRange(count, count + 1, param.name()));
          }
        }
        case HASH -> {
          // A double-splat maps the hash only when some key matches no named keyword parameter.
          if (keywords != null && !getUnknownKeywords(params, keywords).isEmpty()) mapping.put(param, new MappingRange(count, count + 1, null));
        }
        default -> {
        }
      }
      // Clamps to the arguments left; a negative splat size, when there are fewer arguments than
      // required ones, maps nothing.
      size = Math.min(size, count - pos);
      if (size > 0) {
        mapping.put(param, new MappingRange(pos, pos + size, null));
        pos += size;
      }
    }
    return mapping;
  }

  @NotNull
  public static List<String> getArgumentsProblems(@NotNull List<ArgumentInfo> params, @NotNull List<RPsiElement> args,
                                                  @NotNull Map<ArgumentInfo, MappingRange> mapping) {
    final List<String> problems = new ArrayList<>();
    for (ArgumentInfo param : params) {
      // Only plain and required-keyword parameters are reported when unmapped, as "missing x".
      if ((param.type() == SIMPLE || param.type() == KEYREQ) && !mapping.containsKey(param)) {
        problems.add("missing " + param.name());
      }
    }
    final RAssocList keywords = getKeywords(params, args);
    // Unknown keywords are problems only when there is no double-splat parameter.
    if (keywords != null && params.stream().noneMatch(p -> p.type() == HASH)) {
      getUnknownKeywords(params, keywords).forEach(key -> problems.add("unknown keyword " + key));
    }
    return problems;
  }

  @Nullable
  public static RPsiElement getKeywordValue(@NotNull RPsiElement hash, @NotNull String key) {
    // Non-hash values give null; the first pair whose key, without a leading colon, equals key
    // wins.
    if (!(hash instanceof RAssocList list)) return null;
    for (RAssoc assoc : list.getAssocElements()) {
      if (key.equals(getKey(assoc))) return assoc.getValue();
    }
    return null;
  }

  @Nullable
  private static RAssocList getKeywords(@NotNull List<ArgumentInfo> params, @NotNull List<RPsiElement> args) {
    final int count = positionalCount(params, args);
    // The keyword hash is the argument right after the positional ones, and only if the method
    // takes keywords at all.
    return takesKeywords(params) && count < args.size() && args.get(count) instanceof RAssocList list ? list : null;
  }

  private static int positionalCount(@NotNull List<ArgumentInfo> params, @NotNull List<RPsiElement> args) {
    int count = args.size();
    // A trailing &block argument is not positional.
    if (count > 0 && args.get(count - 1).getText().startsWith("&")) count--;
    // A trailing hash without braces counts as keywords when the method takes any; one written
    // with braces stays positional.
    if (takesKeywords(params) && count > 0 && args.get(count - 1) instanceof RAssocList list && !list.getText().startsWith("{")) count--;
    return count;
  }

  private static boolean takesKeywords(@NotNull List<ArgumentInfo> params) {
    return params.stream().anyMatch(p -> p.type() == KEY || p.type() == KEYREQ || p.type() == HASH);
  }

  @NotNull
  private static List<String> getUnknownKeywords(@NotNull List<ArgumentInfo> params, @NotNull RAssocList keywords) {
    final List<String> result = new ArrayList<>();
    for (RAssoc assoc : keywords.getAssocElements()) {
      final String key = getKey(assoc);
      if (params.stream().noneMatch(p -> (p.type() == KEY || p.type() == KEYREQ) && p.name().equals(key))) result.add(key);
    }
    return result;
  }

  @Nullable
  private static String getKey(@NotNull RAssoc assoc) {
    final String key = assoc.getKeyText();
    // Symbol-style keys such as ":name" are matched as "name".
    return key == null ? null : key.replaceFirst("^:", "");
  }
}
