package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * Kind of a method call, found by command name and compatibility; T is the data it computes from a call.
 */
public interface RubyCallType<T> {
  @NotNull String getCommandName();

  /**
   * Persistent types are stored in stubs by their unique name.
   */
  boolean isPersistent();

  int getStubVersion();

  @NotNull String getUniqueName();

  boolean isCompatible(@NotNull RPossibleCall call);

  @NotNull T getCallData(@NotNull RPossibleCall call);
}
