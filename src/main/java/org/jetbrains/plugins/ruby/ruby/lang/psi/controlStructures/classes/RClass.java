/*
 * Container PSI type for a class, exposing its superclass clause, which can be null when none is
 * present.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public interface RClass extends RContainer {
  @Nullable RSuperClass getPsiSuperClass();
}
