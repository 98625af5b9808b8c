/*
 * Common interface of parsed YARD tags, exposing an optional anchor element in the comment.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

public interface YARDTag {
  @Nullable
  RangeInDocumentFakePsiElement getPsiElement();
}
