/*
 * Creates fake elements of a chosen type for a range inside a parent element.
 * YARDPsiLexer.advanceAndCreateFakePsi receives a factory and passes it the comment as parent,
 * with a range relative to that comment. The private constructor means subclasses can only be
 * declared inside this class, here the plain element and the method-name element.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

abstract public class YARDFakePsiFactory<T extends RangeInDocumentFakePsiElement> {
  private YARDFakePsiFactory() {}

  @NotNull
  public abstract T createFakePsiElement(@NotNull PsiElement parent, @NotNull TextRange textRange);

  public static final YARDFakePsiFactory<RangeInDocumentFakePsiElement> DEFAULT = new YARDFakePsiFactory<>() {
    @NotNull
    @Override
    public RangeInDocumentFakePsiElement createFakePsiElement(@NotNull PsiElement parent, @NotNull TextRange textRange) {
      return new RangeInDocumentFakePsiElement(parent, textRange);
    }
  };
  public static final YARDFakePsiFactory<MethodNameFakePsiElement> METHOD_NAME = new YARDFakePsiFactory<>() {
    @NotNull
    @Override
    public MethodNameFakePsiElement createFakePsiElement(@NotNull PsiElement parent, @NotNull TextRange textRange) {
      return new MethodNameFakePsiElement(parent, textRange);
    }
  };
}
