// Stand-in for the host platform: a user data key
package com.intellij.openapi.util;

public final class Key<T> {
  private final String myName;
  private Key(String name) { myName = name; }
  public static <T> Key<T> create(String name) { return new Key<>(name); }
  public String toString() { return myName; }
}
