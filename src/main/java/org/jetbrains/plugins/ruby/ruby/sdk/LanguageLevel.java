/*
 * Ruby language levels declared oldest first; isLessThan compares by declaration order, so RUBY27
 * is less than RUBY30.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import org.jetbrains.annotations.NotNull;

public enum LanguageLevel {
  RUBY25, RUBY26, RUBY27, RUBY30, RUBY31, RUBY32, RUBY33, RUBY34;

  public static @NotNull LanguageLevel latest() {
    return RUBY34;
  }

  public boolean isLessThan(@NotNull LanguageLevel other) {
    return compareTo(other) < 0;
  }
}
