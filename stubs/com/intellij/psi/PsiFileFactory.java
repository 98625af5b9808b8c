// Stand-in for the host platform: creates PSI files
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.PsiFileFactoryImpl;

public abstract class PsiFileFactory {
  public static PsiFileFactory getInstance(Project project) { return new PsiFileFactoryImpl(PsiManager.getInstance(project)); }
}
