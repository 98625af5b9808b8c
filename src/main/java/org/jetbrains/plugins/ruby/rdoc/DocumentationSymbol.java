/*
 * Base holder for symbols built from documentation comments: an optional anchor of type T, a name
 * and a serializable type, all fixed at construction.
 */
package org.jetbrains.plugins.ruby.rdoc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public abstract class DocumentationSymbol<T> {
  /**
   * Null when the symbol has no anchor element.
   */
  @Nullable private final T myPsiElement;
  @NotNull private final String myName;
  @NotNull private final SerializableType myType;

  protected DocumentationSymbol(@Nullable T psiElement, @NotNull String name, @NotNull SerializableType type) {
    myPsiElement = psiElement;
    myName = name;
    myType = type;
  }

  @Nullable
  public T getPsiElement() {
    return myPsiElement;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public SerializableType getType() {
    return myType;
  }
}
