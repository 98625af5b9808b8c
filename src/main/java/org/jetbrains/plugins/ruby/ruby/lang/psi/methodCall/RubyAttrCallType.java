/*
 * Empty call type keyed only by its command name, registered for the attr-style commands.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;

public class RubyAttrCallType extends EmptyCallType {
  public RubyAttrCallType(@NotNull String commandName) {
    super(commandName);
  }
}
