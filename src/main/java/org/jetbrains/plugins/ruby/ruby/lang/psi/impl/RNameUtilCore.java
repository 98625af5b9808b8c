/*
 * Turns an element into an FQN, using a symbol's value when it has one and the element's text
 * otherwise.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

public final class RNameUtilCore {
  private RNameUtilCore() {
  }

  public static @NotNull FQN getPath(@NotNull RPsiElement element) {
    // A symbol with value foo gives FQN.of("foo"). Any other element, or a symbol whose value is
    // null, has all whitespace removed from its text first, so "Foo :: Bar" is parsed as
    // "Foo::Bar".
    return element instanceof RSymbol symbol && symbol.getValue() != null
           ? FQN.of(symbol.getValue())
           : FQN.Builder.fromString(element.getText().replaceAll("\\s", ""));
  }
}
