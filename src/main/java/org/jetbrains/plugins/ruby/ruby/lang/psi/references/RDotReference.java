/*
 * A reference that may also act as a method call.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public interface RDotReference extends RReference, RPossibleCall {
}
