/*
 * Lets a call type compute a scope qualified name either from a live call element or from a
 * block-call stub, so it works both with and without a parsed tree.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

public interface RubyCallTypeWithScopeContext {
  @NotNull FQN getScopeContext(@NotNull RPossibleCall call);

  @NotNull FQN getScopeContext(@NotNull RBlockCallStub stub);
}
