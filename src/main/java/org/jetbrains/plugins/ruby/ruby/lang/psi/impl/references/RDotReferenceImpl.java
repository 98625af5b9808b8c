/*
 * A reference whose receiver and value come from RReferenceImpl. It treats the value part as the
 * command and never has arguments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RDotReferenceImpl extends RReferenceImpl implements RDotReference {
  public RDotReferenceImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRDotReference(this);
  }

  @Override
  public @Nullable String getCommand() {
    final RPsiElement value = getValue();
    // The command is the value's getName, or null when the reference has no value part.
    return value == null ? null : value.getName();
  }

  @Override
  public @Nullable RPsiElement getPsiCommand() {
    return getValue();
  }

  @Override
  public @NotNull List<RPsiElement> getArguments() {
    // Immutable, so callers must not add to it.
    return List.of();
  }
}
