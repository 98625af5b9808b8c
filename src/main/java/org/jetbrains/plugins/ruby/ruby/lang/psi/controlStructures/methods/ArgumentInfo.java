package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.annotations.NotNull;

/**
 * A declared parameter: its name and kind.
 */
public record ArgumentInfo(@NotNull String name, @NotNull Type type) {
  public enum Type {
    /** `a` */ SIMPLE,
    /** `a = 1` */ PREDEFINED,
    /** `*a` */ ARRAY,
    /** `k:` */ KEYREQ,
    /** `k: 1` */ KEY,
    /** `**o` */ HASH,
    /** `&b` */ BLOCK
  }
}
