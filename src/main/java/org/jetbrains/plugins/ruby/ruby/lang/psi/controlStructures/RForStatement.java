/*
 * Declares a for-loop expression with no added members.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RForStatement extends RExpression {
}
