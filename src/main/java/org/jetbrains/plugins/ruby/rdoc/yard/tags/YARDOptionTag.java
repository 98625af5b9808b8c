/*
 * Represents a YARD option tag for one option of a named argument. The base keeps the argument's
 * name, type and description under the OPTION token type. This class adds the option's own name
 * and whether the option is required.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDVariableRelatedTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class YARDOptionTag extends YARDVariableRelatedTag {
  /**
   * Original name of the option argument
   */
  private final String myOptionName;
  /**
   * True if the option is required
   */
  private final boolean myRequired;

  public YARDOptionTag(@Nullable RangeInDocumentFakePsiElement psiElement,
                       @NotNull String argumentName,
                       @NotNull SerializableType type,
                       @NotNull String description,
                       @NotNull String optionName, boolean required) {
    // The argument name, not the option name, is what the base stores as the tag's name.
    super(psiElement, argumentName, type, description, RDocTokenTypes.OPTION);
    this.myOptionName = optionName;
    this.myRequired = required;
  }

  @NotNull
  public String getOptionName() {
    return myOptionName;
  }

  public boolean isRequired() {
    return myRequired;
  }

  @Override
  public String toString() {
    // Example: a required option "mode" of type String on argument opts renders the OPTION token's
    // text, then "opts [required, String] mode", the description and the PSI element in
    // parentheses. When the option is not required, the brackets hold only the type.
    return String.format("%s %s [%s%s] %s %s (%s)",
                         RDocTokenTypes.OPTION.toString(), myName,
                         (myRequired ? "required, " : ""),
                         getType().toString(),
                         myOptionName, getDescription(),
                         getPsiElement());
  }
}
