/*
 * Container PSI type that exposes an object part as an RClassObject through getObject, which may
 * return null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public interface RObjectClass extends RContainer {
  @Nullable RClassObject getObject();
}
