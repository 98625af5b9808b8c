// Stand-in for the host platform: a user data key
package com.intellij.openapi.util;

public final class Key<T> {
  /**
   * The name is ignored here, unlike the platform's Key, which keeps it.
   */
  public static <T> Key<T> create(String name) { return new Key<>(); }
}
