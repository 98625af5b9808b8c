/*
 * Call type that carries no data. It accepts any call, and it is persistent only when the
 * two-argument constructor asks for it. Reading its data always throws.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public class EmptyCallType extends RubyCallTypeBase<Void> {
  private final boolean myPersistent;

  public EmptyCallType(@NotNull String commandName) {
    // Not persistent by default.
    this(commandName,false);
  }

  public EmptyCallType(@NotNull String commandName, boolean persistent) {
    super(commandName);
    myPersistent = persistent;
  }

  @Override
  public @NotNull Void getCallData(@NotNull RPossibleCall call) {
    // Callers must check the call type before asking for data; Void has no value to return.
    throw new AssertionError("Should not try to get data from incompatible call types");
  }

  @Override
  public boolean isPersistent() {
    return myPersistent;
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall rPossibleCall) {
    return true;
  }
}
