/*
 * Decides whether an identifier declares a parameter, and finds the construct that scopes
 * parameters. isParameter first climbs out of destructuring wrappers to the real owner element,
 * then applies a rule chosen by that owner's element type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

import static org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes.*;

public final class RubyUsageAnalyzerCore {
  private RubyUsageAnalyzerCore() {}

  public static boolean isParameter(@NotNull RIdentifier id) {
    PsiElement owner = getTargetOwner(id);
    IElementType type = PsiUtilCore.getElementType(owner);
    // For these owners only the identifier that is the owner's first child counts; identifiers
    // elsewhere inside do not.
    if (type == ARGUMENT || type == PREDEFINED_ARGUMENT || type == KEYWORD_ARGUMENT) return owner.getFirstChild() == id;
    // For these owners the identifier must be a direct child of the owner.
    if (type == ARRAY_ARGUMENT || type == HASH_ARGUMENT || type == BLOCK_ARGUMENT || type == RESCUE_BLOCK) return id.getParent() == owner;
    // In a for statement, an identifier reached through a destructuring wrapper counts. Otherwise
    // only the owner's first RPsiElement child counts.
    if (type == FOR) return id.getParent() != owner || PsiTreeUtil.getChildOfType(owner, RPsiElement.class) == id;
    // Identifiers placed directly in an argument list count; any other owner means the identifier
    // is not a parameter.
    return type == BLOCK_ARGUMENT_LIST || type == ARGUMENT_LIST;
  }

  /**
   * Skips MLHS parents, and array-to-arguments nodes whose parent is MLHS, so an identifier inside
   * nested destructuring resolves to the element holding the whole pattern.
   */
  private static @Nullable PsiElement getTargetOwner(@NotNull PsiElement target) {
    PsiElement parent = target.getParent();
    while (PsiUtilCore.getElementType(parent) == MLHS ||
           PsiUtilCore.getElementType(parent) == ARRAY_TO_ARGUMENTS && PsiUtilCore.getElementType(parent.getParent()) == MLHS) {
      parent = parent.getParent();
    }
    return parent;
  }

  /**
   * Returns the nearest enclosing method, singleton method, block, lambda, for statement or rescue
   * block, or null when none encloses the element.
   */
  public static @Nullable RPsiElement getParameterScope(@NotNull RPsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RMethod.class, RSingletonMethod.class, RCodeBlock.class, RLambda.class,
                                       RForStatement.class, RRescueBlock.class);
  }
}
