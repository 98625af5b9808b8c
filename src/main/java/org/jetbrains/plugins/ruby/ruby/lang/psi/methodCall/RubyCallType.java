/*
 * Describes a recognised kind of call: the command it matches, whether and under which id it can
 * be stored, and the typed data it extracts.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public interface RubyCallType<T> {
  @NotNull String getCommandName();

  boolean isPersistent();

  int getStubVersion();

  @NotNull String getUniqueName();

  boolean isCompatible(@NotNull RPossibleCall call);

  @NotNull T getCallData(@NotNull RPossibleCall call);
}
