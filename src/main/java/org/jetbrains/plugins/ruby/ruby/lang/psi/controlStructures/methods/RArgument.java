/*
 * PSI type for an argument whose value element may be absent, in which case getValue returns null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RArgument extends RPsiElement {
  @Nullable RPsiElement getValue();
}
