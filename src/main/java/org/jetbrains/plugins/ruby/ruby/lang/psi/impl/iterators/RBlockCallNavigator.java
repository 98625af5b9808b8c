/*
 * Static lookups from a code block or a call up to the RBlockCall that holds it. Each answers only
 * when the parent's own getter returns that very element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class RBlockCallNavigator {
  private RBlockCallNavigator() {
  }

  public static @Nullable RBlockCall getByBlock(@NotNull RCodeBlock block) {
    // A block under a block call that is not its getBlock result gives null.
    return block.getParent() instanceof RBlockCall blockCall && block.equals(blockCall.getBlock()) ? blockCall : null;
  }

  public static @Nullable RBlockCall getByCall(@Nullable RPossibleCall call) {
    return call != null && call.getParent() instanceof RBlockCall blockCall && call.equals(blockCall.getCall()) ? blockCall : null;
  }
}
