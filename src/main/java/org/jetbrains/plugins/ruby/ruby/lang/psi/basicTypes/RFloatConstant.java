/*
 * Declares a float literal expression whose value, typed as Object, may be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RFloatConstant extends RExpression {
  @Nullable Object getValue();
}
