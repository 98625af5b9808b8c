/*
 * Ruby element exposing an optional array child; callers must handle a null getArray.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RArrayToArguments extends RPsiElement {
  @Nullable RPsiElement getArray();
}
