/*
 * Represents a YARD @param tag. The base holds the parameter name, type and description under the
 * PARAM token type, and this class adds a second, optional range element for the tag's own text.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDVariableRelatedTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class YARDParamTag extends YARDVariableRelatedTag {
  /**
   * Element of the tag - tag name + it's arguments
   */
  @Nullable
  private final RangeInDocumentFakePsiElement myTagElement;

  public YARDParamTag(@Nullable RangeInDocumentFakePsiElement psiElement,
                      @NotNull String name,
                      @NotNull SerializableType type,
                      @NotNull String description,
                      @Nullable RangeInDocumentFakePsiElement tagElement) {
    // psiElement and tagElement are separate ranges and either may be null. The tag element is
    // only stored and returned here, not used for the name or type.
    super(psiElement, name, type, description, RDocTokenTypes.PARAM);
    myTagElement = tagElement;
  }
  
  /** 
   * Element of the tag
   */
  @Nullable
  public RangeInDocumentFakePsiElement getTagElement() {
    return myTagElement;
  }
}
