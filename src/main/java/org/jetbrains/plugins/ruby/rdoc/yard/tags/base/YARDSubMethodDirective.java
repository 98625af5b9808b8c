/*
 * Base for @overload and @!method directives. It adds to the composite tag an optional method-name
 * anchor, the parsed argument list and the description, which YARDService reads to build a
 * documentation method symbol.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags.base;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

public abstract class YARDSubMethodDirective extends YARDCompositeTag {
  /**
   * Null when the directive line had no text token for the name; YARDService then skips linking
   * the symbol back.
   */
  @Nullable private final MethodNameFakePsiElement myNameElement;
  @NotNull private final DocumentationMethodSymbolArguments myArguments;
  @NotNull private final String myDescription;

  protected YARDSubMethodDirective(@Nullable RangeInDocumentFakePsiElement psi,
                                   @Nullable MethodNameFakePsiElement nameElement,
                                   @NotNull String name,
                                   @NotNull DocumentationMethodSymbolArguments arguments,
                                   @NotNull String description,
                                   @NotNull List<YARDTag> childTags) {
    super(psi, name, childTags);
    myNameElement = nameElement;
    myArguments = arguments;
    myDescription = description;
  }

  @Nullable
  public MethodNameFakePsiElement getNameElement() {
    return myNameElement;
  }

  @NotNull
  public DocumentationMethodSymbolArguments getArguments() {
    return myArguments;
  }

  @NotNull
  public String getDescription() {
    return myDescription;
  }

  @Override
  public String toString() {
    // The arguments print their raw signature text right after the name, as in "foo(a, b) desc
    // [children]".
    return getName() + myArguments + " " + myDescription + " " + getChildTags();
  }
}
