package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;

/**
 * `attr_reader`, `attr_writer`, `attr_accessor` and `attr`: each symbol or plain string argument names a field.
 */
public class RubyAttrCallType extends EmptyCallType {
  public RubyAttrCallType(@NotNull String commandName) {
    super(commandName);
  }
}
