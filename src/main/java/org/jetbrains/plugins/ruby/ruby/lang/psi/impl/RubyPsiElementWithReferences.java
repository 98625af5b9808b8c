/*
 * Subclass of the base PSI element that adds no behaviour of its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class RubyPsiElementWithReferences extends RPsiElementBaseImpl {
  public RubyPsiElementWithReferences(@NotNull ASTNode node) {
    super(node);
  }
}
