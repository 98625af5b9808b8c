/*
 * Fallback class the factory builds for element types it has not registered; it treats them as
 * expressions.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public class RPsiElementImpl extends RPsiElementBaseImpl implements RExpression {
  public RPsiElementImpl(@NotNull ASTNode node) {
    super(node);
  }
}
