// Stand-in for the host platform: element type of a file
package com.intellij.psi.tree;

import com.intellij.lang.*;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;

public class IFileElementType extends IElementType {
  public IFileElementType(String debugName, Language language) { super(debugName, language); }

  public ASTNode parseContents(ASTNode chameleon) {
    ParserDefinition def = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguage());
    Project project = chameleon.getPsi().getProject();
    PsiBuilder builder = new PsiBuilderImpl(def, def.createLexer(project), chameleon.getChars());
    return def.createParser(project).parse(this, builder).getFirstChildNode();
  }
}
