/*
 * Represents a qualified name, possibly absolute, as an immutable list of segments joined by
 * double colons.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public record FQN(@NotNull List<String> asList, boolean isAbsolute) {
  public static final FQN INVALID = new FQN(List.of(), false);

  public static @NotNull FQN of(@NotNull String name) {
    return new FQN(List.of(name), false);
  }

  public @NotNull String getShortName() {
    // An empty path, as in INVALID, gives an empty short name.
    return asList.isEmpty() ? "" : asList.get(asList.size() - 1);
  }

  public @NotNull String getFullPath() {
    return String.join("::", asList);
  }

  @Override
  public String toString() {
    return (isAbsolute ? "::" : "") + getFullPath();
  }

  public static final class Builder {
    private Builder() {
    }

    public static @NotNull FQN fromString(@NotNull String path) {
      final boolean absolute = path.startsWith("::");
      // "::A::B" loses its leading colons and becomes segments A and B with the absolute flag set.
      return create(List.of((absolute ? path.substring(2) : path).split("::")), absolute);
    }

    public static @NotNull FQN create(@NotNull List<String> path, boolean absolute) {
      // The path is copied, so later changes to the caller's list do not reach this name.
      return new FQN(List.copyOf(path), absolute);
    }
  }
}
