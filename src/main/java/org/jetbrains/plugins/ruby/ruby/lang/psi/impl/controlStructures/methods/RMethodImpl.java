/*
 * A method node and scope container, with control flow and scope cached by RContainerBase. Its
 * name is the text of the RFName child, and its YARD tags come from YARDCommentParser run over
 * this element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDCommentParser;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RMethodImpl extends RContainerBase implements RMethod {
  public RMethodImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRMethod(this);
  }

  @Override
  public @Nullable String getName() {
    // Takes the RFName text as written; null when the node has no RFName child.
    final RFName name = PsiTreeUtil.getChildOfType(this, RFName.class);
    return name == null ? null : name.getText();
  }

  @Override
  public @NotNull List<YARDTag> getYARDTags() {
    // This class caches nothing, so each call reaches the parser.
    return YARDCommentParser.parse(this);
  }
}
