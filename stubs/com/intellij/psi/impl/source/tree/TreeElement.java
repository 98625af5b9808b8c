// Stand-in for the host platform: a node of the syntax tree
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.*;
import com.intellij.lang.*;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.*;
import com.intellij.testFramework.LightVirtualFile;

public class TreeElement implements ASTNode {
  private final IElementType myType;
  private String myText;
  private TreeElement myParent, myFirst, myLast, myNext, myPrev;
  private PsiElement myPsi;
  private int myLength = -1;

  public TreeElement(IElementType type, String leafText) { myType = type; myText = leafText; }
  public boolean isLeaf() { return myText != null; }
  public void setPsi(PsiElement psi) { myPsi = psi; }
  public IElementType getElementType() { return myType; }
  public CharSequence getChars() { return getText(); }
  public ASTNode getTreeParent() { return myParent; }
  public ASTNode getFirstChildNode() { return myFirst; }
  public ASTNode getLastChildNode() { return myLast; }
  public ASTNode getTreeNext() { return myNext; }
  public ASTNode getTreePrev() { return myPrev; }
  public ASTNode findChildByType(IElementType type) { return findChildByType(TokenSet.create(type)); }
  public int getStartOffset() { return myParent == null ? 0 : myParent.getStartOffset() + getStartOffsetInParent(); }
  public TextRange getTextRange() { return TextRange.create(getStartOffset(), getStartOffset() + getTextLength()); }
  public String toString() { return myType.toString(); }

  public void setChildren(ASTNode first) {
    myText = null;
    for (TreeElement c = (TreeElement)first, next; c != null; c = next) {
      next = c.myNext;
      addChild(c, null);
    }
  }

  public String getText() {
    if (myText != null) return myText;
    StringBuilder sb = new StringBuilder();
    for (TreeElement c = myFirst; c != null; c = c.myNext) sb.append(c.getText());
    return sb.toString();
  }

  public int getTextLength() {
    if (myLength < 0) {
      myLength = myText != null ? myText.length() : 0;
      for (TreeElement c = myFirst; c != null; c = c.myNext) myLength += c.getTextLength();
    }
    return myLength;
  }

  public int getStartOffsetInParent() {
    int offset = 0;
    for (TreeElement c = myPrev; c != null; c = c.myPrev) offset += c.getTextLength();
    return offset;
  }

  public ASTNode findChildByType(TokenSet types) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) if (types.contains(c.myType)) return c;
    return null;
  }

  public TreeElement findLeafElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    TreeElement e = this;
    while (e.myFirst != null) {
      for (e = e.myFirst; offset >= e.getTextLength(); e = e.myNext) offset -= e.getTextLength();
    }
    return e;
  }

  public void addChild(ASTNode child, ASTNode anchorBefore) {
    TreeElement c = (TreeElement)child, anchor = (TreeElement)anchorBefore;
    if (c.myParent != null) c.myParent.removeChild(c);
    c.myParent = this;
    c.myNext = anchor;
    c.myPrev = anchor == null ? myLast : anchor.myPrev;
    if (c.myPrev == null) myFirst = c; else c.myPrev.myNext = c;
    if (anchor == null) myLast = c; else anchor.myPrev = c;
    changed();
  }

  public void removeChild(ASTNode child) {
    TreeElement c = (TreeElement)child;
    if (c.myPrev == null) myFirst = c.myNext; else c.myPrev.myNext = c.myNext;
    if (c.myNext == null) myLast = c.myPrev; else c.myNext.myPrev = c.myPrev;
    c.myParent = c.myNext = c.myPrev = null;
    changed();
  }

  private void changed() {
    for (TreeElement e = this; e != null; e = e.myParent) {
      e.myLength = -1;
      if (e.myPsi instanceof PsiElementBase psi) psi.subtreeChanged();
    }
  }

  public synchronized PsiElement getPsi() {
    if (myPsi != null) return myPsi;
    Language language = myType.getLanguage();
    ParserDefinition def = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (myType instanceof IFileElementType) {
      PsiManager manager = PsiManager.getInstance(ProjectManager.getInstance().getDefaultProject());
      PsiFileBase file = (PsiFileBase)def.createFile(new SingleRootFileViewProvider(manager, new LightVirtualFile("dummy", language, getText())));
      file.setNode(this);
      return myPsi = file;
    }
    if (def == null) return myPsi = new ASTWrapperPsiElement(this);
    // Leaves other than comments become ASTWrapperPsiElement; the platform gives leaves
    // LeafPsiElement instances.
    return myPsi = myText == null ? def.createElement(this) : def.getCommentTokens().contains(myType) ? new Comment(this) : new ASTWrapperPsiElement(this);
  }

  private static final class Comment extends ASTWrapperPsiElement implements PsiComment {
    Comment(ASTNode node) { super(node); }
  }
}
