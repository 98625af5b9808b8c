/*
 * Builds a method's documented return type by merging the types of all YARD return tags into one
 * union.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDReturnTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RubyCommentsHelper {
  private RubyCommentsHelper() {
  }

  @NotNull
  public static SerializableType getYARDReturnType(@NotNull List<YARDTag> tags) {
    // The selector keeps only return tags. When there are none, the union helper returns the empty
    // type.
    return SerializableTypeUtil.createUnionType(
      tags.stream().<YARDReturnTag>mapMulti(StreamUtil.select(YARDReturnTag.class)).map(YARDReturnTag::getType).toList());
  }
}
