/*
 * Static helpers over the PSI tree. They find an element's language level from its file, climb to
 * the statement that holds an element, pick the nth matching child by class or by token type,
 * compare start offsets, and tell whether an element is an assignment target.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelServiceBase;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RubyPsiUtilCore {
  private RubyPsiUtilCore() {
  }

  public static @NotNull LanguageLevel getLanguageLevel(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    return RubyLanguageLevelServiceBase.getInstance().getLanguageLevel(file == null ? null : file.getViewProvider().getVirtualFile());
  }

  public static @Nullable RPsiElement getStatement(@NotNull PsiElement element) {
    // Starts at the element itself and climbs, stopping before the file, until a node's parent is
    // a compound statement.
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e.getParent() instanceof RCompoundStatement) {
        // The first such node settles the result: if it is not a Ruby element the search returns
        // null instead of climbing further.
        return e instanceof RPsiElement ? (RPsiElement)e : null;
      }
    }
    return null;
  }

  public static @Nullable <T extends PsiElement> T getChildByFilter(@NotNull PsiElement parent, @NotNull Class<T> cls, int index) {
    for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      // index counts down only on matches, so index 1 returns the second match; a negative index
      // never matches and gives null.
      if (cls.isInstance(child) && index-- == 0) return cls.cast(child);
    }
    return null;
  }

  public static @Nullable PsiElement getChildByFilter(@NotNull PsiElement parent, @NotNull TokenSet types, int index) {
    for (ASTNode child = parent.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      // Matches on the AST element type, with the same countdown as the class-based overload.
      if (types.contains(child.getElementType()) && index-- == 0) return child.getPsi();
    }
    return null;
  }

  public static boolean isBefore(@NotNull PsiElement a, @NotNull PsiElement b) {
    // Equal start offsets count as before, so an element is before itself.
    return a.getTextRange().getStartOffset() <= b.getTextRange().getStartOffset();
  }

  public static boolean isDeclaration(@NotNull PsiElement element) {
    final PsiElement parent = element.getParent();
    final IElementType type = parent == null ? null : parent.getNode().getElementType();
    // True for a direct child of an MLHS node, for a child of an ARRAY_TO_ARGUMENTS node that sits
    // inside an MLHS, or for the first child of an assignment or operator assignment; a parentless
    // element gives false.
    return type == RubyElementTypes.MLHS ||
           type == RubyElementTypes.ARRAY_TO_ARGUMENTS && PsiUtilCore.getElementType(parent.getParent()) == RubyElementTypes.MLHS ||
           (type == RubyElementTypes.ASSIGNMENT || type == RubyElementTypes.OP_ASGN) && parent.getFirstChild() == element;
  }
}
