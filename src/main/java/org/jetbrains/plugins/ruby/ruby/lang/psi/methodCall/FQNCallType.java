/*
 * Call type whose data is one FQN per call argument, in argument order, each taken from
 * RNameUtilCore.getPath. It is always persistent, and it is compatible only with calls that have
 * arguments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;

public class FQNCallType extends RubyCallTypeBase<List<FQN>> {

  public FQNCallType(@NotNull String commandName) {
    super(commandName);
  }

  @Override
  public @NotNull List<FQN> getCallData(@NotNull RPossibleCall call) {
    return ContainerUtil.map(call.getArguments(), rPsiElement -> RNameUtilCore.getPath(rPsiElement));
  }

  @Override
  public final boolean isPersistent() {
    // Final, so no subclass can make FQN data non-persistent.
    return true;
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    // A call with no arguments would yield an empty list, so it is not handled by this type.
    return !possibleCall.getArguments().isEmpty();
  }
}
