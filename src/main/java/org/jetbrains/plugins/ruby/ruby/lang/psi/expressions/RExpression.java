/*
 * Marker type for expression elements; the factory's fallback class RPsiElementImpl implements it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RExpression extends RPsiElement {
}
