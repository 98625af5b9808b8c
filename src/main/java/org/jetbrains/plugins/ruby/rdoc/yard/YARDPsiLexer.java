/*
 * Merges a list of comments into one text for the YARD lexer and maps each token back to the
 * comment it came from. The constructor drops the first character of every comment, joins the rest
 * with newlines and records where each comment starts in the joined text. getPsiStart
 * binary-searches these starts to turn a token start into a comment index and an offset within
 * that comment, and the other methods build parent offsets and fake element ranges from that pair.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.YARDFakePsiFactory;

public class YARDPsiLexer extends YARDLexer {
  private final List<? extends PsiComment> myComments;
  private final int[] myIndents;
  private final PsiElement myCommentsParent;

  public YARDPsiLexer(List<? extends PsiComment> comments) {
    super(true);
    myComments = comments;
    if (myComments.isEmpty()) {
      myCommentsParent = null;
    } else {
      myCommentsParent = myComments.get(0).getParent();
    }
    // Example: comments "# a" and "# b" give the text " a\n b" with starts [0, 3]; each comment
    // needs at least one character for the substring below.
    myIndents = new int[comments.size()];
    final StringBuilder documentText = new StringBuilder();
    for (int i = 0; i < comments.size(); i++) {
      final String commentText = comments.get(i).getText().substring(1);
      if (!documentText.isEmpty()) {
        documentText.append('\n');
      }
      myIndents[i] = documentText.length();
      documentText.append(commentText);
    }
    start(documentText.toString());
  }

  /**
   * Returns the parent of the first comment, or null when there are no comments
   */
  public PsiElement getCommentsParent() {
    return myCommentsParent;
  }

  /**
   * @return start offset of current token in parent's comment element
   */
  public int getOffsetInParent() {
    final int[] psiStart = getPsiStart();
    final PsiComment psiComment = myComments.get(psiStart[0]);
    // The trailing 1 puts back the character dropped in the constructor; in the example a token at
    // joined offset 4 lies in comment 1 at offset 1, so the result is that comment's start in the
    // parent plus 2.
    return psiComment.getStartOffsetInParent() + psiStart[1] + 1;
  }

  @NotNull
  public <T extends RangeInDocumentFakePsiElement> T advanceAndCreateFakePsi(@NotNull YARDFakePsiFactory<T> factory) {
    // The comment is taken at the token's start, before advancing; the range runs from this
    // token's start to the next token's start and is shifted to be relative to that comment before
    // the factory gets it.
    final PsiComment psiComment = myComments.get(getPsiStart()[0]);
    final int start = getOffsetInParent();
    advance();
    final T result = factory.createFakePsiElement(psiComment, TextRange.create(start, getOffsetInParent()).shiftRight(-psiComment.getStartOffsetInParent()));
    passEols();
    return result;
  }

  /**
   * @return (index of PsiComment, offset in this PsiComment)
   */
  public int[] getPsiStart() {
    final int tokenStart = super.getTokenStart();
    final int i = find(myIndents, tokenStart);
    return new int[]{i, tokenStart - myIndents[i]};
  }

  /**
   * Returns the index of the last indent not greater than offset, or 0 if there is none.
   */
  @SuppressWarnings("Duplicates")
  static int find(int[] indents, int offset) {
    // The comparison never reports a match, so the search ends at the insertion point p, the count
    // of entries not greater than offset, encoded as -p-1; -i-2 is then p-1, e.g. for [0, 3] and
    // offset 4, p is 2 and the result is 1.
    int i = ObjectUtils.binarySearch(0, indents.length, k -> indents[k] <= offset ? -1 : 1);
    return Math.max(0, -i - 2);
  }
}
