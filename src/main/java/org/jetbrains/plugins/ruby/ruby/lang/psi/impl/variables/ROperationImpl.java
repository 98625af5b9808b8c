/*
 * Wraps an operation name node as a Ruby PSI element and adds nothing beyond the base element
 * behavior.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.lang.ASTNode;

import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.ROperation;

public class ROperationImpl extends RPsiElementBaseImpl implements ROperation {

  public ROperationImpl(ASTNode nameNode) {
    super(nameNode);
  }
}
