/*
 * Documentation symbol for a class member described in a comment. To the name, anchor and value
 * type held by the base class it adds the member's symbol kind and its access mode.
 */
package org.jetbrains.plugins.ruby.rdoc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class DocumentationMember extends DocumentationSymbol<RangeInDocumentFakePsiElement> {
  /**
   * Symbol kind of the member, kept apart from the value type passed to the base class.
   */
  @NotNull private final Type mySymbolType;
  /**
   * Whether the member can be read, written or both.
   */
  @NotNull private final AccessType myAccessType;

  public DocumentationMember(@Nullable RangeInDocumentFakePsiElement psi,
                             @NotNull String name,
                             @NotNull Type symbolType,
                             @NotNull SerializableType type,
                             @NotNull AccessType accessType) {
    super(psi, name, type);
    mySymbolType = symbolType;
    myAccessType = accessType;
  }

  @NotNull
  public Type getSymbolType() {
    return mySymbolType;
  }

  @NotNull
  public AccessType getAccessType() {
    return myAccessType;
  }
}
