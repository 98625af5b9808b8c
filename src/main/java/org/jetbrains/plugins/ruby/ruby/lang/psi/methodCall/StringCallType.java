/*
 * Call type whose data is the list of plain string literal arguments, each preceded by an optional
 * prefix supplied by a subclass.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public class StringCallType extends RubyCallTypeBase<List<String>> {
  public StringCallType(@NotNull String command) {
    super(command);
  }

  public @Nullable String getPrefix() {
    return null;
  }

  @Override
  public @NotNull List<String> getCallData(@NotNull RPossibleCall call) {
    // A null prefix becomes empty; getPrefix is called twice, so an override should return the
    // same value each time.
    final String prefix = getPrefix() == null ? "" : getPrefix();
    // Interpolated literals and non-literal arguments are dropped: for arguments "a", x, "#{b}"
    // the result holds only the prefix followed by a.
    return call.getArguments().stream()
      .filter(arg -> arg instanceof RStringLiteral literal && !literal.hasExpressionSubstitutions())
      .map(arg -> prefix + ((RStringLiteral)arg).getContent())
      .toList();
  }
}
