package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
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
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

/**
 * An "@!method" directive that turns its parsed name, arguments and child tags into documentation
 * symbols.
 */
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
    // These collected return types are never read in this method; building the symbols is left to
    // YARDService.
    final Collection<SerializableType> returnTypes = new ArrayList<SerializableType>();
    for (YARDTag tag : getChildTags()) {
      if (tag instanceof YARDReturnTag) {
        final YARDReturnTag returnTag = (YARDReturnTag)tag;
        ContainerUtil.addIfNotNull(returnTypes, returnTag.getType());
      }
    }
    final RangeInDocumentFakePsiElement psiElement = getPsiElement();
    // Without a range in the document no symbol can point anywhere, so none are made.
    if (psiElement == null) {
      return Collections.emptyList();
    }
    final Collection<DocumentationSymbol <?>> result = YARDService.instance().createDocumentationSymbols(psiElement,this);
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("@!method ").append(super.toString());
    return sb.toString();
  }
}
