/*
 * Base for tags that carry a parsed type and a description, both set once in the constructor.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public abstract class YARDTypedTag extends YardTagImpl {
  /**
   * The empty type when the tag had no bracketed type.
   */
  @NotNull private final SerializableType myType;
  @NotNull private final String myDescription;

  protected YARDTypedTag(@Nullable RangeInDocumentFakePsiElement psi, @NotNull SerializableType type, @NotNull String description) {
    super(psi);
    myType = type;
    myDescription = description;
  }

  @NotNull
  public SerializableType getType() {
    return myType;
  }

  @NotNull
  public String getDescription() {
    return myDescription;
  }
}
