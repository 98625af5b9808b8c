/*
 * Fake PSI element that stands for a text range inside a real element, such as part of a comment,
 * without a node of its own. It is anchored either to a parent element with a range relative to
 * it, or to a file stub with a range relative to the file. In the second case the parent is found
 * on first use as the common parent of the leaves at both ends of the range, and the range is then
 * rebased onto it. Text and name are cut from the parent's text, offsets add the parent's start to
 * the range, and renaming rewrites the whole comment that holds the range.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

@SuppressWarnings("ALL")
public class RangeInDocumentFakePsiElement extends FakePsiElement implements RPsiElement
{
    @Nullable
    private final PsiFileStub<? extends PsiFile> myFileStub;
    /**
     * Filled in lazily in stub mode; volatile so getParent can read it without the lock taken by
     * computeParent.
     */
    @Nullable
    private volatile PsiElement myParent;
    /**
     * Relative to the file while myParent is null, and relative to myParent afterwards.
     */
    @NotNull
    private volatile TextRange myRangeInParent;

    public RangeInDocumentFakePsiElement(@NotNull Surrogate s) {
        myFileStub = s.myFileStub;
        myParent = s.myParent;
        myRangeInParent = s.myRangeInParent;
    }

    public RangeInDocumentFakePsiElement(@NotNull PsiElement parent, @NotNull TextRange rangeInParent) {
        myFileStub = null;
        myParent = parent;
        myRangeInParent = rangeInParent;
    }

    public RangeInDocumentFakePsiElement(@NotNull PsiFileStub<? extends PsiFile> fileStub, @NotNull TextRange rangeInParent) {
        myFileStub = fileStub;
        myParent = null;
        myRangeInParent = rangeInParent;
    }

    @Override
    public PsiManager getManager() {
        PsiFile containingFile = getContainingFile();
        if (containingFile != null) return containingFile.getManager();
        // Used when no containing file is found.
        return super.getManager();
    }

    @Override
    public PsiFile getContainingFile() {
        return myFileStub != null ? myFileStub.getPsi() : super.getContainingFile();
    }

    @Override
    final public PsiElement getParent() {
        if (myParent != null) return myParent;
        // In stub mode the first call resolves and caches the parent; it stays null if resolution
        // fails, so later calls try again.
        return myParent = computeParent();
    }

    @Override
    public boolean isValid() {
        // A parent-anchored element is valid while its parent is; otherwise the file built from
        // the stub must exist and be valid.
        if (myParent != null) return myParent.isValid();
        assert myFileStub != null;
        PsiFile filePsi = myFileStub.getPsi();
        return filePsi != null && filePsi.isValid();
    }

    @Override
    public int getTextLength() {
        return myRangeInParent.getLength();
    }

    @Override
    @NotNull
    public String getText() {
        return myRangeInParent.substring(getParent().getText());
    }

    @NotNull
    @Override
    public String getName() {
        return getText();
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        final PsiElement parent = getParent();
        if (!(parent instanceof PsiComment)) {
            // Only ranges inside a comment are renamed here; other parents get the base class
            // behaviour.
            return super.setName(name);
        }
        // The new comment's text is the old one with the range replaced by the name, e.g. "# @see
        // foo" with range [7, 10) and name "barbaz" gives "# @see barbaz", after which the range
        // becomes [7, 13).
        final PsiComment newComment = RubyElementFactoryCore.createPsiComment(parent.getProject(), myRangeInParent.replace(parent.getText(), name));
        // The old comment is no longer in the tree, so the element points to the one that replace
        // put there; the range now covers the new name.
        myParent = parent.replace(newComment);
        myRangeInParent = TextRange.create(myRangeInParent.getStartOffset(), myRangeInParent.getStartOffset() + name.length());
        return myParent;
    }

    @Override
    @NotNull
    public synchronized TextRange getTextRange() {
        // Without a parent the range is file-relative and so already absolute; otherwise it is
        // shifted by the parent's start, e.g. a parent at 100 and range [5, 8) give [105, 108).
        // Sharing the lock with computeParent keeps it from seeing a rebased range while the
        // parent is still unset.
        if (myParent == null) return myRangeInParent;
        return myRangeInParent.shiftRight(getParent().getTextRange().getStartOffset());
    }

    @Override
    public synchronized int getTextOffset() {
        // Same rule as getTextRange, for the start offset only.
        if (myParent == null) return myRangeInParent.getStartOffset();
        return getParent().getTextRange().getStartOffset() + myRangeInParent.getStartOffset();
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        // Two such elements match when their files are equivalent and their absolute text ranges
        // are equal.
        if (!(another instanceof RangeInDocumentFakePsiElement)) return false;
        return another.getContainingFile().isEquivalentTo(getContainingFile()) && getTextRange().equals(another.getTextRange());
    }

    @Override
    public int getStartOffsetInParent() {
        // Resolves the parent first so that, in stub mode, the range has already been rebased to
        // be relative to it.
        getParent();
        return myRangeInParent.getStartOffset();
    }

    @Nullable
    @Override
    public RContainer getParentContainer() {
        return PsiTreeUtil.getParentOfType(this, RContainer.class);
    }

    @Nullable
    @Override
    public LanguageLevel getLanguageLevel() {
        // The strict search starts above this element, which is itself an RPsiElement, so the call
        // does not come back to this method.
        RPsiElement parent = PsiTreeUtil.getParentOfType(this, RPsiElement.class, true);
        return parent == null ? null : parent.getLanguageLevel();
    }

    @Override
    public String toString() {
        // In stub mode only the stub and the file-relative range are shown, since no parent text
        // is at hand.
        if (myParent == null) return "FakePsi:(stub." + myFileStub + ";" + myRangeInParent + ")";
        return "FakePsi:(parent." + myParent + ";" + myRangeInParent + ";" + myRangeInParent.substring(myParent.getText()) + ")";
    }

    @Nullable
    private synchronized PsiElement computeParent() {
        // Checked again under the lock, so when two threads race only one of them rebases the
        // range.
        if (myParent != null) return myParent;
        assert myFileStub != null;
        PsiFile file = myFileStub.getPsi();
        if (file == null) return null;
        // The leaves at the first and last character of the range; their common parent is the
        // smallest element covering the whole range.
        PsiElement s = file.findElementAt(myRangeInParent.getStartOffset());
        PsiElement e = file.findElementAt(myRangeInParent.getEndOffset() - 1);
        if (s == null || e == null) return null;
        final PsiElement commonParent = PsiTreeUtil.findCommonParent(s, e);
        if (commonParent == null) return null;
        // Converts the file-based range into one relative to the common parent; this must precede
        // setting the parent, which readers take as the sign that the range is parent-relative.
        myRangeInParent = myRangeInParent.shiftRight(-commonParent.getTextRange().getStartOffset());
        myParent = commonParent;
        return myParent;
    }

    /**
     * Carries the three fields in one object so a subclass can be built in either anchoring mode
     * through a single constructor.
     */
    public static final class Surrogate {
        @Nullable
        PsiFileStub<? extends PsiFile> myFileStub;
        @Nullable
        PsiElement myParent;
        @NotNull
        TextRange myRangeInParent;

        public Surrogate(@Nullable PsiFileStub<? extends PsiFile> fileStub, @Nullable PsiElement parent, @NotNull TextRange rangeInParent) {
            myFileStub = fileStub;
            myParent = parent;
            myRangeInParent = rangeInParent;
        }
    }
}
