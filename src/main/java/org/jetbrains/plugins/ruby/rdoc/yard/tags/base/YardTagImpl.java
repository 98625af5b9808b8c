/*
 * Base for YARD tag objects that keep an optional fake PSI element marking the tag's range in the
 * document, so subclasses share one accessor.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags.base;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

public abstract class YardTagImpl implements YARDTag {

  /**
   * Null when the tag has no located range; callers of getPsiElement must handle that.
   */
  @Nullable
  protected final RangeInDocumentFakePsiElement myElement;

  protected YardTagImpl(@Nullable RangeInDocumentFakePsiElement element) {
    myElement = element;
  }

  @Override
  @Nullable
  public RangeInDocumentFakePsiElement getPsiElement() {
    return this.myElement;
  }

}
