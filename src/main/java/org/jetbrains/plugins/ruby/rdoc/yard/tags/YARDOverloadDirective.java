/*
 * Represents a YARD @overload directive, one alternative signature for a method. Its name element,
 * name, arguments, description and child tags all go unchanged to the shared sub-method base.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;

@SuppressWarnings({"UnusedDeclaration"})
public class YARDOverloadDirective extends YARDSubMethodDirective
{
    public YARDOverloadDirective( @Nullable RangeInDocumentFakePsiElement psiElement,
                                  @Nullable MethodNameFakePsiElement nameElement,
                                  @NotNull String name,
                                  @NotNull DocumentationMethodSymbolArguments arguments,
                                  @NotNull String description,
                                  @NotNull List< YARDTag > childTags )
    {
        super( psiElement,nameElement, name, arguments, description, childTags );
    }

    @Override
    public String toString()
    {
        return "@overload " + super.toString();
    }
}
