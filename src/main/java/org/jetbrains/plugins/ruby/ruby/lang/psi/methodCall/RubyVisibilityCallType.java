/*
 * Empty call type keyed by a visibility command name supplied by the caller.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;

public class RubyVisibilityCallType extends EmptyCallType {
  public RubyVisibilityCallType(@NotNull String commandName) {
    super(commandName);
  }
}
