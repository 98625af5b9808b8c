/*
 * Immutable pair of an argument's name and its kind, one of seven Type constants.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.annotations.NotNull;

public record ArgumentInfo(@NotNull String name, @NotNull Type type) {
  public enum Type {
     SIMPLE,
     PREDEFINED,
     ARRAY,
     KEYREQ,
     KEY,
     HASH,
     BLOCK
  }
}
