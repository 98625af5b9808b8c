// Stand-in for the host platform: base of file PSI
package com.intellij.extapi.psi;

import com.intellij.lang.*;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IFileElementType;

public abstract class PsiFileBase extends PsiElementBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private ASTNode myNode;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  /**
   * Parses the whole content once, on first call, and keeps that tree until setNode replaces it.
   * Unlike the platform's file PSI, nothing here loads from stubs or reparses after the text
   * changes.
   */
  public synchronized ASTNode getNode() {
    if (myNode == null) {
      IFileElementType type = LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage).getFileNodeType();
      TreeElement node = new TreeElement(type, myViewProvider.getContents().toString());
      node.setPsi(this);
      myNode = node;
      node.setChildren(type.parseContents(node));
    }
    return myNode;
  }

  public void setNode(ASTNode node) { myNode = node; }
  public Language getLanguage() { return myLanguage; }
  public Project getProject() { return getManager().getProject(); }
  public PsiManager getManager() { return myViewProvider.getManager(); }
  public PsiFile getContainingFile() { return this; }
  public FileViewProvider getViewProvider() { return myViewProvider; }
  public String getName() { return myViewProvider.getVirtualFile().getName(); }

  public PsiElement findElementAt(int offset) {
    ASTNode leaf = ((TreeElement)getNode()).findLeafElementAt(offset);
    return leaf == null ? null : leaf.getPsi();
  }
}
