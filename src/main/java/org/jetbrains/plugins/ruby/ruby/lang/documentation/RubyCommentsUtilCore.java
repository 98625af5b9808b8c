/*
 * Collects the line comments that document a PSI element. It scans backward through preceding
 * siblings and climbs to a parent when a level runs out. The second method joins the collected
 * comments into help text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RMethodWithPossibleInlineVisibilityModifier;

public final class RubyCommentsUtilCore {
  private RubyCommentsUtilCore() {
  }

  @NotNull
  public static List<PsiComment> getDocComments(@NotNull PsiElement element) {
    final LinkedList<PsiComment> result = new LinkedList<>();
    int lineBreaks = 0;
    final RMethodWithPossibleInlineVisibilityModifier inline = RMethodWithPossibleInlineVisibilityModifier.from(element);
    // When a method has an inline visibility call, the scan starts before that call, so comments
    // written above the call are found.
    PsiElement e = inline != null && inline.getVisibilityCall() != null ? inline.getVisibilityCall() : element;
    // The scan stops at a gap of two or more line breaks, at file level, or at the first code
    // element.
    while (lineBreaks < 2) {
      final PsiElement prev = e.getPrevSibling();
      // When a level runs out, the scan continues from the parent's preceding siblings; reaching
      // the file, or a missing parent, ends it.
      if (prev == null) {
        e = e.getParent();
        if (e == null || e instanceof PsiFile) break;
        continue;
      }
      e = prev;
      if (e instanceof PsiComment comment) {
        result.addFirst(comment);
        // A comment resets the count, so only the gap since the nearest collected comment matters.
        lineBreaks = 0;
      }
      else if (e.getText().isBlank()) {
        // Example: a single blank line between a comment and the element is two newlines, which
        // ends the scan before that comment is reached.
        lineBreaks += (int)e.getText().chars().filter(c -> c == '\n').count();
      }
      else {
        // Code with no line break since the last collected comment means that comment trails the
        // code on the same line, so it is dropped.
        if (lineBreaks == 0 && !result.isEmpty()) result.removeFirst();
        break;
      }
    }
    return result;
  }

  @Nullable
  public static String getPsiHelpWithoutLeadingSharps(@NotNull PsiElement element) {
    final List<PsiComment> comments = getDocComments(element);
    // substring(1) drops only the first character, the hash sign. Lines are joined by newlines,
    // and no comments gives null.
    return comments.isEmpty() ? null : comments.stream().map(c -> c.getText().substring(1)).collect(Collectors.joining("\n"));
  }
}
