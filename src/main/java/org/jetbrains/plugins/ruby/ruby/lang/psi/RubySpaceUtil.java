/*
 * Tells whether an AST node is a whitespace, end-of-line or line-continuation token, using the
 * shared token set.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.RubyTokenSets;

public final class RubySpaceUtil {
  private RubySpaceUtil() {
  }

  public static boolean isAnySpace(@NotNull ASTNode node) {
    return RubyTokenSets.getTWHITESPACES().contains(node.getElementType());
  }
}
