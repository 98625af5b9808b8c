/*
 * The three method visibility levels: public, protected and private.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

public enum Visibility {
  PUBLIC, PROTECTED, PRIVATE
}
