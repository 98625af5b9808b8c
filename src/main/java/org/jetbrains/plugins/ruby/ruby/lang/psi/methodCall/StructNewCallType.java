/*
 * Call type for the new command that accepts a call only when its receiver is named Struct, as
 * checked by the registry helper.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public class StructNewCallType extends EmptyCallType {
  public StructNewCallType() {
    super("new");
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    return RubyCallTypeRegistry.hasReceiverWithName(call, "Struct");
  }
}
