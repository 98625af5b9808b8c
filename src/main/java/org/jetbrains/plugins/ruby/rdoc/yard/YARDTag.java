package org.jetbrains.plugins.ruby.rdoc.yard;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

/**
 * A parsed YARD tag or directive.
 */
public interface YARDTag {
  @Nullable
  RangeInDocumentFakePsiElement getPsiElement();
}
