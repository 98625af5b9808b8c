/*
 * Represents a YARD @return tag, which carries a type and a description but no name, so it extends
 * the typed base rather than the variable-related one. YARDAttributeDirective reads these types to
 * build an attribute's field type.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDTypedTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class YARDReturnTag extends YARDTypedTag {
  public YARDReturnTag(@Nullable RangeInDocumentFakePsiElement psiElement,
                       @NotNull SerializableType type,
                       @NotNull String description) {
    super(psiElement, type, description);
  }
  
  @Override
  public String toString() {
    return "@return " + getType() + " : " + getDescription() + " : " + getPsiElement();
  }
}
