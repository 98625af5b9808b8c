/*
 * Holds a user-data key that carries an integer offset for the Ruby console context.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.util.Key;

public final class RubyDataKeys {
  private RubyDataKeys() {}

  public static final Key<Integer> RUBY_CONSOLE_CONTEXT_OFFSET_KEY = Key.create("RUBY_CONSOLE_CONTEXT_OFFSET");
}
