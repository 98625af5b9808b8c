/*
 * A functional source of a symbolic expression's integer id.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

@FunctionalInterface
public interface IdSupplier {
  int getId();
}
