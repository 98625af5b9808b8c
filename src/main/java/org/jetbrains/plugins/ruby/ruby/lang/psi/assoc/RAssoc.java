/*
 * Declares a key-value pair element whose key, value and key text may each be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.assoc;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RAssoc extends RPsiElement {
  @Nullable RPsiElement getKey();

  @Nullable RPsiElement getValue();

  @Nullable String getKeyText();
}
