// Stand-in for the host platform: collection utilities
package com.intellij.util.containers;

import com.google.common.collect.Iterators;
import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;

public final class ContainerUtil {
  @SafeVarargs
  public static <T, C extends Collection<? super T>> C addAll(C collection, T... elements) {
    Collections.addAll(collection, elements);
    return collection;
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) { return collection.stream().<V>map(mapping).collect(Collectors.toList()); }
  public static <T> T getFirstItem(Collection<? extends T> items, T defaultItem) { return isEmpty(items) ? defaultItem : items.iterator().next(); }
  public static <T> T getLastItem(List<? extends T> list) { return isEmpty(list) ? null : list.get(list.size() - 1); }
  public static <T> void addIfNotNull(Collection<? super T> collection, T element) { if (element != null) collection.add(element); }
  public static boolean isEmpty(Collection<?> collection) { return collection == null || collection.isEmpty(); }

  public static <T> List<T> filter(Collection<? extends T> collection, Predicate<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (condition.test(t)) result.add(t);
    return result;
  }

  public static <T> T find(Iterable<? extends T> iterable, Predicate<? super T> condition) {
    for (T t : iterable) if (condition.test(t)) return t;
    return null;
  }

  @SuppressWarnings("unchecked")
  public static <T> Iterator<T> filterIterator(Iterator<? extends T> iterator, Predicate<? super T> condition) {
    return Iterators.filter((Iterator<T>)iterator, condition::test);
  }
}
