// Stand-in for the host platform: creates PSI files
package com.intellij.psi.impl;

import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.testFramework.LightVirtualFile;

public class PsiFileFactoryImpl extends PsiFileFactory {
  private final PsiManager myManager;
  public PsiFileFactoryImpl(PsiManager manager) { myManager = manager; }

  /**
   * Ignores physical and markAsCopy, which the platform honours.
   */
  public PsiFile trySetupPsiForFile(LightVirtualFile file, Language language, boolean physical, boolean markAsCopy) {
    ParserDefinition def = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    return def == null ? null : def.createFile(new SingleRootFileViewProvider(myManager, file));
  }
}
