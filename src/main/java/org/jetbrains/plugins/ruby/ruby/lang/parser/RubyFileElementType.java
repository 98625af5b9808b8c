/*
 * Parses the contents of a Ruby file node on demand: the language level is read from the node's
 * own PSI, a builder is made over the node in this type's language, and a parser for that level
 * builds a tree whose first child node is returned as the result.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RubyPsiBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubyFileElementType extends IFileElementType {
    public RubyFileElementType() {
        // The no-argument form fixes the debug name to "ruby" and the language to Ruby; subclasses
        // can pass their own through the protected constructor.
        this("ruby", RubyLanguage.INSTANCE);
    }

    protected RubyFileElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
        super(debugName, language);
    }

    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        final LanguageLevel languageLevel = RubyPsiUtilCore.getLanguageLevel(chameleon.getPsi());
        final RubyPsiBuilder builder = RubyPsiBuilder.create(chameleon, getLanguage());
        final RubyParser parser = new RubyParser(languageLevel);
        return parser.parse(this, builder).getFirstChildNode();
    }
}
