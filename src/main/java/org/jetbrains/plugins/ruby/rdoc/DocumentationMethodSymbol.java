/*
 * Documentation symbol for a method, where the type held by the base class is the return type. It
 * adds the parsed argument list, a map from parameter name to type, and the description text.
 */
package org.jetbrains.plugins.ruby.rdoc;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class DocumentationMethodSymbol<T> extends DocumentationSymbol<T> {
  @NotNull private final DocumentationMethodSymbolArguments myArguments;
  @NotNull private final Map<String, SerializableType> myParameterTypes;
  @NotNull private final String myDescription;

  public DocumentationMethodSymbol(@Nullable T psi,
                                   @NotNull String name,
                                   @NotNull SerializableType returnType,
                                   @NotNull DocumentationMethodSymbolArguments arguments,
                                   @NotNull Map<String, SerializableType> parameterTypes,
                                   @NotNull String description) {
    super(psi, name, returnType);
    myArguments = arguments;
    myParameterTypes = parameterTypes;
    myDescription = description;
  }

  @NotNull
  public DocumentationMethodSymbolArguments getArguments() {
    return myArguments;
  }

  @Nullable
  public SerializableType getParameterType(@NotNull String name) {
    // Returns null when no type was documented under that parameter name.
    return myParameterTypes.get(name);
  }

  @NotNull
  public String getDescription() {
    return myDescription;
  }
}
