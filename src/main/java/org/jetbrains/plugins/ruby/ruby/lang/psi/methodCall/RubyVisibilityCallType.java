package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;

/**
 * `private`, `public` and `protected`, bare or with arguments such as an inline `def`.
 */
public class RubyVisibilityCallType extends EmptyCallType {
  public RubyVisibilityCallType(@NotNull String commandName) {
    super(commandName);
  }
}
