/*
 * Fake PSI element for a method name written inside YARD documentation, covering a text range of a
 * comment or of a file. It serves as its own declaration and its own metadata, so it is presented
 * as a public method with the method icon and the type name from the bundle. A documentation
 * method symbol can be attached after creation and stays null until setDocumentationMethod is
 * called.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.psi;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.meta.PsiMetaOwner;
import com.intellij.psi.meta.PsiPresentableMetaData;
import com.intellij.psi.stubs.PsiFileStub;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.findUsages.RubySearchableFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtilCore;

public class MethodNameFakePsiElement extends RangeInDocumentFakePsiElement implements PsiMetaOwner, PsiPresentableMetaData, RubySearchableFakePsiElement {
  /**
   * Built once and shared by every instance.
   */
  private static final Icon ICON = RContainerPresentationUtilCore.createIconWithAccessSign(AllIcons.Nodes.Method, Visibility.PUBLIC);

  @Nullable
  private DocumentationMethodSymbol<RangeInDocumentFakePsiElement> myDocumentationMethod;

  /**
   * The three constructors mirror the base class: a surrogate, a parent element with a range
   * inside it, or a file stub with a file-relative range.
   */
  public MethodNameFakePsiElement(@NotNull Surrogate s) {
    super(s);
  }

  public MethodNameFakePsiElement(@NotNull PsiElement parent, @NotNull TextRange rangeInParent) {
    super(parent, rangeInParent);
  }

  public MethodNameFakePsiElement(@NotNull PsiFileStub<? extends PsiFile> fileStub, @NotNull TextRange rangeInParent) {
    super(fileStub, rangeInParent);
  }

  public void setDocumentationMethod(@NotNull DocumentationMethodSymbol<RangeInDocumentFakePsiElement> documentationMethod) {
    myDocumentationMethod = documentationMethod;
  }

  @Nullable
  public DocumentationMethodSymbol<RangeInDocumentFakePsiElement> getDocumentationMethod() {
    return myDocumentationMethod;
  }

  @Override
  public PsiElement getDeclaration() {
    return this;
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return ICON;
  }

  @NotNull
  @Override
  public PsiMetaData getMetaData() {
    return this;
  }

  @Override
  public @NotNull String getName(PsiElement context) {
    // The context is ignored; the name is the text covered by the range.
    return getName();
  }

  @Nullable
  @Override
  public String getTypeName() {
    return RBundle.message("method");
  }

  /**
   * Nothing to initialise, since the element is its own metadata.
   */
  @Override
  public void init(PsiElement element) {

  }
}
