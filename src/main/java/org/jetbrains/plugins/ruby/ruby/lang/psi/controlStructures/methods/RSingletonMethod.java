/*
 * Method type that also exposes an optional class object.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.annotations.Nullable;

public interface RSingletonMethod extends RMethod {
  @Nullable RClassObject getClassObject();
}
