/*
 * Singleton type meaning that nothing is known. The private constructor keeps INSTANCE unique, so
 * identity checks work.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public final class REmptyType implements RType {
  public static final REmptyType INSTANCE = new REmptyType();

  private REmptyType() {
  }
}
