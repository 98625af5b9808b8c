/*
 * Subtype of RFName with no members of its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

public interface ROperation extends RFName {
}
