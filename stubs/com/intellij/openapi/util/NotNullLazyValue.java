// Stand-in for the host platform: a lazy value
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class NotNullLazyValue<T> {
  public abstract T getValue();

  public static <T> NotNullLazyValue<T> createValue(Supplier<? extends T> computation) {
    return new NotNullLazyValue<>() {
      private T myValue;
      public synchronized T getValue() { return myValue == null ? myValue = computation.get() : myValue; }
    };
  }
}
