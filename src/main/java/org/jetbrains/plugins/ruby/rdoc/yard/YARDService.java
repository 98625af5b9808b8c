/*
 * Application-level service that turns a YARD method directive into a single documentation method
 * symbol. Parameter types come from the directive's nested @param tags, and return types from its
 * @return tags, joined into one union. The new symbol is also set on the directive's method-name
 * element, so both refer to the same object.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbol;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDReturnTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;

@Service
public final class YARDService {
  /**
   * Fetches the application-wide instance from the platform service container.
   */
  public static YARDService instance() {
    return ApplicationManager.getApplication().getService(YARDService.class);
  }

  @NotNull
  public Collection<DocumentationSymbol<?>> createDocumentationSymbols(@NotNull RangeInDocumentFakePsiElement psi,
                                                                      @NotNull YARDSubMethodDirective directive) {
    final Map<String, SerializableType> parameterTypes = new LinkedHashMap<>();
    final List<SerializableType> returnTypes = new ArrayList<>();
    for (YARDTag tag : directive.getChildTags()) {
      // A repeated @param name keeps the last type in the first name's position, since
      // LinkedHashMap keeps the first insertion order.
      if (tag instanceof YARDParamTag param) parameterTypes.put(param.getName(), param.getType());
      // Several @return tags are joined into one union; with none, the union is built from an
      // empty list.
      if (tag instanceof YARDReturnTag returnTag) returnTypes.add(returnTag.getType());
    }
    final DocumentationMethodSymbol<RangeInDocumentFakePsiElement> symbol =
      new DocumentationMethodSymbol<>(psi, directive.getName(), SerializableTypeUtil.createUnionType(returnTypes),
                                      directive.getArguments(), parameterTypes, directive.getDescription());
    final MethodNameFakePsiElement nameElement = directive.getNameElement();
    // A directive without a parsed name element gets no back-link.
    if (nameElement != null) nameElement.setDocumentationMethod(symbol);
    return List.of(symbol);
  }
}
