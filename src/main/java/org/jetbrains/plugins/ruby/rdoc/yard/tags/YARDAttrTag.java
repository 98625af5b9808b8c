/*
 * Represents a YARD attribute tag and expands it into documentation members. The static helpers
 * turn a tag keyword or a short mode string into an AccessType. The constructor stores that mode,
 * and createDocumentationSymbols reads it to emit a reader member, a writer member or both.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.AccessType;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMember;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.yard.DocumentationSymbolProducer;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDVariableRelatedTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class YARDAttrTag extends YARDVariableRelatedTag implements DocumentationSymbolProducer {
  /**
   * Access modes of the attribute variable
   */
  @NotNull
  private final AccessType myAccessType;

  public YARDAttrTag(@Nullable RangeInDocumentFakePsiElement psiElement,
                     @NotNull String name,
                     @NotNull AccessType accessType,
                     @NotNull SerializableType type,
                     String description) {
    super(psiElement, name, type, description, RDocTokenTypes.ATTR);
    myAccessType = accessType;
  }

  public static AccessType getAccessTypeFromTagName(@NotNull String tagName) {
    AccessType result = null;
    switch (tagName) {
      case "@attr":
        result = AccessType.ACCESSOR;
        break;
      case "@attr_reader":
        result = AccessType.READER;
        break;
      case "@attr_writer":
        result = AccessType.WRITER;
        break;
    }
    return result;
  }

  /**
   * Same mapping for the short mode names "rw", "r" and "w". Matching is case-sensitive, so "RW"
   * returns null.
   */
  public static AccessType getAccessTypeFromModeName(@NotNull String modeName) {
    AccessType result = null;
    switch (modeName) {
      case "rw":
        result = AccessType.ACCESSOR;
        break;
      case "r":
        result = AccessType.READER;
        break;
      case "w":
        result = AccessType.WRITER;
        break;
    }
    return result;
  }

  @NotNull
  @Override
  public Collection<DocumentationSymbol<?>> createDocumentationSymbols() {
    // Sized for two, since at most one reader and one writer are added.
    final Collection<DocumentationSymbol<?>> result = new ArrayList<>(2);
    // Example: name "size" with ACCESSOR passes both checks and gives "size" as FIELD_READER and
    // "size=" as FIELD_WRITER. READER gives only the first, WRITER only the second, and any other
    // mode gives an empty list.
    if (myAccessType == AccessType.READER || myAccessType == AccessType.ACCESSOR) {
      result.add(new DocumentationMember(getPsiElement(), getName(), Type.FIELD_READER, getType(), myAccessType));
    }
    if (myAccessType == AccessType.WRITER || myAccessType == AccessType.ACCESSOR) {
      result.add(new DocumentationMember(getPsiElement(), getName() + "=", Type.FIELD_WRITER, getType(), myAccessType));
    }
    return result;
  }
}
