// Stand-in for the host platform: string utilities
package com.intellij.openapi.util.text;

import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class StringUtil {
  public static String trimStart(String s, String prefix) { return s.startsWith(prefix) ? s.substring(prefix.length()) : s; }

  public static boolean startsWith(CharSequence text, CharSequence prefix) {
    return text.length() >= prefix.length() && text.subSequence(0, prefix.length()).toString().contentEquals(prefix);
  }

  public static <T> String join(Collection<? extends T> items, Function<? super T, String> f, String separator) {
    return items.stream().map(f).collect(Collectors.joining(separator));
  }
}
