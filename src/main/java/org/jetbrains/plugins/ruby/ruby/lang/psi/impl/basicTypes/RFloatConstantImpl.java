/*
 * Float literal element whose getValue parses its source text, returning null when the text cannot
 * be parsed.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RFloatConstantImpl extends RPsiElementBaseImpl implements RFloatConstant {
  public RFloatConstantImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRFloatConstant(this);
  }

  @Override
  public @Nullable Float getValue() {
    try {
      // Underscores are removed before parsing, so "1_000.5" becomes "1000.5" and then 1000.5f.
      // The value is held as a Float, so long literals lose precision.
      return Float.valueOf(getText().replace("_", ""));
    }
    catch (NumberFormatException e) {
      // Text that Float.valueOf rejects yields null instead of an exception.
      return null;
    }
  }
}
