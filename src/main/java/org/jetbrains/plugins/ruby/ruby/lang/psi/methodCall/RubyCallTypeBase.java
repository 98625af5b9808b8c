/*
 * Default call-type base that stores the command name and an optional lazily supplied icon, and
 * treats every call as compatible. Instances are non-persistent by default, so the block-call
 * serializer writes no id for them unless a subclass overrides isPersistent.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public abstract class RubyCallTypeBase<T> implements RubyCallType<T> {
  private final String myCommandName;
  /**
   * Set after construction through withIcon; null means no icon.
   */
  private Supplier<? extends Icon> myIcon;

  protected RubyCallTypeBase(@NotNull String commandName) {
    myCommandName = commandName;
  }

  /**
   * Mutates this instance and returns it, so it can be chained where the type is built.
   */
  public @NotNull RubyCallTypeBase<T> withIcon(@NotNull Supplier<? extends Icon> icon) {
    myIcon = icon;
    return this;
  }

  public @Nullable Icon getIcon() {
    // The supplier runs on every call, so icon loading waits until an icon is actually asked for.
    return myIcon == null ? null : myIcon.get();
  }

  @Override
  public @NotNull String getCommandName() {
    return myCommandName;
  }

  @Override
  public boolean isPersistent() {
    return false;
  }

  @Override
  public int getStubVersion() {
    return 1;
  }

  @Override
  public @NotNull String getUniqueName() {
    // Class name plus command: RubyAttrCallType built with attr_reader gives
    // org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallType#attr_reader.
    return getClass().getName() + "#" + myCommandName;
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    return true;
  }

  @Override
  public String toString() {
    return getUniqueName();
  }
}
