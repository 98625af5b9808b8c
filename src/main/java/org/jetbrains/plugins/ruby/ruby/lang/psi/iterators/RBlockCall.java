/*
 * Call expression that carries a code block, exposing the block, the wrapped call and a qualified
 * name, each declared non-null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RBlockCall extends RPossibleCall, RExpression {
  @NotNull RCodeBlock getBlock();

  @NotNull RPossibleCall getCall();

  @NotNull FQN getFQNWithNesting();
}
