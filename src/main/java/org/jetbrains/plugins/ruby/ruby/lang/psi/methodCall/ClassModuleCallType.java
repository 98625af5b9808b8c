/*
 * Call type for commands that define a class or module by a call. Its data is one FQN built from
 * the anonymous name that AnonymousDefiningCallType gives the underlying call. Its block call
 * stubs are not indexed, and getClassModuleFQN reads that FQN back.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

public class ClassModuleCallType extends AnonymousDefiningCallType {
  private final String myPresentationName;

  public ClassModuleCallType(@NotNull String commandName, @NotNull String presentationName) {
    super(commandName);
    myPresentationName = presentationName;
  }

  @Override
  public boolean shouldIndex(@NotNull RBlockCallStub rBlockCallStub) {
    return false;
  }

  public @NotNull FQN getClassModuleFQN(@NotNull RPossibleCall call) {
    // The check compares identity, so a call typed by another instance with the same command is
    // rejected.
    if (call.getCallType() != this) throw new IllegalArgumentException("call has wrong calltype: " + call.getCallType());
    return call.<List<FQN>, ClassModuleCallType>getData(this).get(0);
  }

  @Override
  public @NotNull List<FQN> getCallData(@NotNull RPossibleCall call) {
    // Takes the single anonymous FQN of the call without its block and rebuilds it from its path
    // parts with the builder's flag set to true.
    var parentFqn = (call instanceof RBlockCall b ? super.getCallData(b.getCall()) : super.getCallData(call)).get(0);
    return Collections.singletonList(FQN.Builder.create(parentFqn.asList(), true));
  }

  public @NotNull String getPresentationName() {
    return myPresentationName;
  }
}
