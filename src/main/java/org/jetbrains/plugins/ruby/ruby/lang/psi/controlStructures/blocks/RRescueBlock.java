/*
 * Marker type for rescue-block PSI elements; it adds nothing to RPsiElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RRescueBlock extends RPsiElement {
}
