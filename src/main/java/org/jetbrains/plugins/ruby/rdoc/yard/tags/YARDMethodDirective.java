/*
 * Represents a YARD method directive that declares a method through the shared sub-method base,
 * with a name, arguments, description and child tags. Symbol creation is delegated to the
 * YARDService instance, which receives both the range element and this directive, and it needs
 * that range element to be present.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.DocumentationSymbolProducer;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDService;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;

public class YARDMethodDirective extends YARDSubMethodDirective implements DocumentationSymbolProducer {
  public YARDMethodDirective(@Nullable RangeInDocumentFakePsiElement psiElement,
                             @Nullable MethodNameFakePsiElement nameElement,
                             @NotNull String name,
                             @NotNull DocumentationMethodSymbolArguments arguments,
                             @NotNull String description,
                             @NotNull List<YARDTag> childTags) {
    super(psiElement,nameElement, name, arguments, description, childTags);
  }

  @NotNull
  @Override
  public Collection<DocumentationSymbol<?>> createDocumentationSymbols() {
    final RangeInDocumentFakePsiElement psiElement = getPsiElement();
    // Without a range element there is nothing to anchor symbols to, so an immutable empty list is
    // returned and the service is not called.
    if (psiElement == null) {
      return Collections.emptyList();
    }
    return YARDService.instance().createDocumentationSymbols(psiElement,this);
  }

  @Override
  public String toString() {
    // Prefixes the base rendering with the directive keyword, in the same way as the @overload
    // directive that shares this base.
    return "@!method " + super.toString();
  }
}
