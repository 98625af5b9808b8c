/*
 * Represents a YARD attribute directive, which holds a name, an access mode and a description plus
 * nested child tags. To produce documentation symbols it merges the types of its nested return
 * tags into one union type. It then hands everything to a newly built YARDAttrTag, so the
 * reader/writer expansion logic lives in one place. toString gives a debug rendering of the
 * directive and its children.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.AccessType;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.DocumentationSymbolProducer;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDCompositeTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;

public class YARDAttributeDirective extends YARDCompositeTag implements DocumentationSymbolProducer {
  /**
   * Access modes of the attribute variable
   */
  @NotNull
  private final AccessType myAccessType;

  /**
   * Description of the attribute
   */
  @NotNull
  private final String description;

  public YARDAttributeDirective(@Nullable RangeInDocumentFakePsiElement psiElement,
                                @NotNull String name,
                                @NotNull AccessType accessType,
                                @NotNull String description,
                                @NotNull List<YARDTag> childTags) {
    // Only the name and child tags go to the composite base; the mode and description are kept in
    // this class.
    super(psiElement, name, childTags);
    myAccessType = accessType;
    this.description = description;
  }

  @NotNull
  public String getDescription() {
    return description;
  }

  @NotNull
  public AccessType getAccessType() {
    return myAccessType;
  }

  @NotNull
  @Override
  public Collection<DocumentationSymbol<?>> createDocumentationSymbols() {
    final Collection<SerializableType> returnTypes = new ArrayList<SerializableType>();
    // Only YARDReturnTag children contribute, and their null types are skipped, so several @return
    // children merge into one union while other child tags are ignored.
    for (YARDTag tag : getChildTags()) {
      if (tag instanceof YARDReturnTag) {
        final YARDReturnTag returnTag = (YARDReturnTag)tag;
        ContainerUtil.addIfNotNull(returnTypes, returnTag.getType());
      }
    }
    // The union becomes the attribute's field type. If no child is a return tag with a type, the
    // collection passed in is empty.
    final SerializableType returnType = SerializableTypeUtil.createUnionType(returnTypes);
    // Attribute returns field
    return new YARDAttrTag(getPsiElement(), getName(), getAccessType(), returnType, getDescription()).createDocumentationSymbols();
  }

  @Override
  public String toString() {
      // Yields for example "@!attribute mode=READER name=foo desc={text}", then the PSI element
      // and "childTags={a,b,}". Every child, including the last, is followed by a comma, and the
      // description is trimmed only in this output.
      final StringBuilder sb = new StringBuilder("@!attribute ");
      sb.append("mode=").append(getAccessType().name());
      sb.append(" name=").append(getName());
      sb.append(" desc={").append(getDescription().trim()).append("}");
      sb.append(" psi={").append(getPsiElement()).append("}");
      sb.append(" childTags={");
      for (YARDTag tag : getChildTags()) {
          sb.append(tag.toString()).append(",");
      }
      sb.append("}");
      return sb.toString();
  }
}
