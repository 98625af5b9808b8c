/*
 * Ruby element type; ROperation extends it, and visitors route it through visitRFName.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RFName extends RPsiElement {
}
