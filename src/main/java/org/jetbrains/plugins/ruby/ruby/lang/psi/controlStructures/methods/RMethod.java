/*
 * Container PSI type for a method, exposing its YARD tags as a non-null list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public interface RMethod extends RContainer {
  @NotNull List<YARDTag> getYARDTags();
}
