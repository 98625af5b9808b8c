/*
 * PSI type for a block's argument list, exposing its arguments as a non-null list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RBlockArgumentList extends RPsiElement {
  @NotNull List<RArgument> getArguments();
}
