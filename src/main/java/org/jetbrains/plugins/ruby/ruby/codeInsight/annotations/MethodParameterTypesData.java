/*
 * Looks up a parameter's type by name and gives the block's type; either may be null when nothing
 * is known.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public interface MethodParameterTypesData {
  @Nullable SerializableType getParameterType(@NotNull String name);

  @Nullable SerializableType getBlockType();
}
