/*
 * Treats both null and the shared empty-type singleton as an absent type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

public final class RTypeUtilCore {
  private RTypeUtilCore() {
  }

  public static boolean isNotEmpty(@Nullable RType type) {
    // An identity check is enough, because REmptyType has only one instance.
    return type != null && type != REmptyType.INSTANCE;
  }
}
