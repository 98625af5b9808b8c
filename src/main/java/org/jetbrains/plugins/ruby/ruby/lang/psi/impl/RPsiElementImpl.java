package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * Any construct that no PSI interface names (if, while, case, assignment, operators, ...); its element type tells it apart.
 */
public class RPsiElementImpl extends RPsiElementBaseImpl implements RExpression {
  public RPsiElementImpl(@NotNull ASTNode node) {
    super(node);
  }
}
