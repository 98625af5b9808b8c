// Stand-in for the host platform: object utilities
package com.intellij.util;

import java.util.function.*;

public final class ObjectUtils {
  public static <T, R> R doIfNotNull(T value, Function<? super T, ? extends R> fn) { return value == null ? null : fn.apply(value); }
  public static <T> T tryCast(Object obj, Class<T> cls) { return cls.isInstance(obj) ? cls.cast(obj) : null; }
  public static <T> T coalesce(T first, T second) { return first != null ? first : second; }
  public static <T> T chooseNotNull(T first, T second) { return coalesce(first, second); }

  public static int binarySearch(int fromIndex, int toIndex, IntUnaryOperator indexComparator) {
    int lo = fromIndex, hi = toIndex;
    while (lo < hi) {
      int mid = (lo + hi) >>> 1, cmp = indexComparator.applyAsInt(mid);
      if (cmp == 0) return mid;
      if (cmp < 0) lo = mid + 1; else hi = mid;
    }
    return -lo - 1;
  }
}
