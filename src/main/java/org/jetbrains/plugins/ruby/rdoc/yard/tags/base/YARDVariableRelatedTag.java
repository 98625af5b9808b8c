/*
 * Base for typed tags that name a variable, adding the name and a token type that labels the tag
 * kind for display.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags.base;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public abstract class YARDVariableRelatedTag extends YARDTypedTag {
  @NotNull protected final String myName;
  /**
   * Used only by toString to label the tag.
   */
  @NotNull private final IElementType myTagKind;

  protected YARDVariableRelatedTag(@Nullable RangeInDocumentFakePsiElement psi,
                                   @NotNull String name,
                                   @NotNull SerializableType type,
                                   @NotNull String description,
                                   @NotNull IElementType tagKind) {
    super(psi, type, description);
    myName = name;
    myTagKind = tagKind;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    // Renders like "@yieldparam x [type] description (anchor)", with the kind printed through the
    // token type's debug name.
    return myTagKind + " " + myName + " [" + getType() + "] " + getDescription() + " (" + getPsiElement() + ")";
  }
}
