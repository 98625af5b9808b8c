/*
 * Marker PSI type; it declares no members beyond RPsiElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RClassObject extends RPsiElement {
}
