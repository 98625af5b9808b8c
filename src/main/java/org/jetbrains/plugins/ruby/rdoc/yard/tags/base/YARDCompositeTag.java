/*
 * Base for tags that carry a name and nested tags, such as method and attribute directives, whose
 * children the parser collects from more-indented lines.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags.base;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

public abstract class YARDCompositeTag extends YardTagImpl {
  @NotNull private final String myName;
  /**
   * Stored as passed in, so it is the parser's own list.
   */
  @NotNull private final List<YARDTag> myChildTags;

  protected YARDCompositeTag(@Nullable RangeInDocumentFakePsiElement psi, @NotNull String name, @NotNull List<YARDTag> childTags) {
    super(psi);
    myName = name;
    myChildTags = childTags;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public List<YARDTag> getChildTags() {
    return myChildTags;
  }
}
