/*
 * Integer literal element whose getValue parses its source text, choosing the radix from the
 * prefix. Underscores are dropped and the text is lower-cased first. Null is returned for text
 * that does not fit an int or has digits outside the radix.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RIntegerConstantImpl extends RPsiElementBaseImpl implements RIntegerConstant {
  public RIntegerConstantImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRIntegerConstant(this);
  }

  @Override
  public @Nullable Integer getValue() {
    String text = getText().replace("_", "").toLowerCase();
    int radix = 10;
    // Only text of two or more characters starting with 0 can carry a prefix, so a plain "0" stays
    // decimal.
    if (text.length() > 1 && text.charAt(0) == '0') {
      final int prefix = "bodx".indexOf(text.charAt(1));
      // The letters b, o, d and x select radix 2, 8, 10 and 16, and a bare leading 0 means octal.
      // For example, "0x1F" becomes "0x1f", whose prefix index is 3, giving radix 16, text "1f"
      // and the value 31. In the same way "017" gives radix 8 and the value 15.
      radix = prefix < 0 ? 8 : new int[]{2, 8, 10, 16}[prefix];
      // With a letter the first two characters are cut; with a bare 0 only the zero is cut.
      text = text.substring(prefix < 0 ? 1 : 2);
    }
    try {
      return Integer.valueOf(text, radix);
    }
    catch (NumberFormatException e) {
      // For example, "09" reaches radix 8 with text "9" and returns null, as does any value beyond
      // int range.
      return null;
    }
  }
}
