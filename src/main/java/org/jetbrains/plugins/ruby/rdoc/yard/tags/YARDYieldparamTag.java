/*
 * Tag for a documented block parameter, holding its name, type and description; it reuses the
 * variable-tag base with the YIELDPARAM kind, which appears in toString.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDVariableRelatedTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class YARDYieldparamTag extends YARDVariableRelatedTag {
  public YARDYieldparamTag(@Nullable RangeInDocumentFakePsiElement psi,
                           @NotNull String name,
                           @NotNull SerializableType type,
                           @NotNull String description) {
    super(psi, name, type, description, RDocTokenTypes.YIELDPARAM);
  }
}
