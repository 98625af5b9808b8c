/*
 * Builds a mapMulti-style BiConsumer that forwards an element, cast to cls, only when it is an
 * instance of cls; other elements, and null, are dropped.
 */
package org.jetbrains.plugins.ruby.util;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class StreamUtil {
  private StreamUtil() {}

  public static <T, R> BiConsumer<T, Consumer<R>> select(@NotNull Class<R> cls) {
    return (element, sink) -> {
      if (cls.isInstance(element)) sink.accept(cls.cast(element));
    };
  }
}
