/*
 * Element for the word and symbol list literals of four element types. acceptRuby picks a visitor
 * method from the element type. getWords walks the AST children and splits them into words at
 * whitespace and string delimiter tokens. Adjacent non-separator tokens are joined into one word.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.RubyTokenSets;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBaseImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RWordsImpl extends RPsiElementBaseImpl implements RWords {
  public RWordsImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    final IElementType type = getNode().getElementType();
    if (type == RubyElementTypes.SYMBOLS) {
      visitor.visitRSymbols(this);
    } else if (type == RubyElementTypes.DWORDS) {
      visitor.visitRDWords(this);
    } else if (type == RubyElementTypes.DSYMBOLS) {
      visitor.visitRDSymbols(this);
    } else {
      // WORDS, and any other type sharing this class, ends up here.
      visitor.visitRWords(this);
    }
  }

  @Override
  public @NotNull List<String> getWords() {
    final List<String> words = new ArrayList<>();
    final StringBuilder word = new StringBuilder();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      final IElementType type = child.getElementType();
      // Whitespace, any string-begin token and the string-end token all end the current word.
      final boolean separator = RubyTokenSets.getTWHITESPACES().contains(type) || TokenBNF.tSTRING_BEGINS.contains(type) || type == RubyTokenTypes.tSTRING_END;
      if (!separator) {
        // Each non-separator child's text is appended, so a word built from several tokens comes
        // out as one string.
        word.append(child.getText());
      } else if (!word.isEmpty()) {
        words.add(word.toString());
        word.setLength(0);
      }
    }
    // Flushes a last word that has no separator after it. For children begin, a, whitespace, b,
    // end the result is [a, b].
    if (!word.isEmpty()) words.add(word.toString());
    return words;
  }
}
