/*
 * Code block contract: a scope holder whose block argument list may be null, so callers must check
 * before reading it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;

public interface RCodeBlock extends ScopeHolder {
  @Nullable RBlockArgumentList getBlockArguments();
}
