// Stand-in for the host platform: example, prints a Ruby file's tree
package com.intellij;

import com.intellij.lang.*;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiFileFactoryImpl;
import com.intellij.testFramework.LightVirtualFile;
import java.nio.file.*;

public final class RubyPsiExample {
  public static void main(String[] args) throws Exception {
    Path path = Path.of(args[0]);
    ParserDefinition def = LanguageParserDefinitions.INSTANCE.forLanguageId("ruby");
    Language language = def.getFileNodeType().getLanguage();
    PsiFile file = ((PsiFileFactoryImpl)PsiFileFactory.getInstance(ProjectManager.getInstance().getDefaultProject()))
      .trySetupPsiForFile(new LightVirtualFile(path.getFileName().toString(), language, Files.readString(path)), language, false, false);
    print(file.getNode(), "");
  }

  private static void print(ASTNode node, String indent) {
    String text = node.getText();
    if (text.length() > 40) text = text.substring(0, 37) + "...";
    text = text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t").replace("'", "\\'");
    System.out.println(indent + node.getElementType() + " [" + node.getStartOffset() + "," + (node.getStartOffset() + node.getTextLength()) + ") '" + text + "'");
    for (ASTNode c = node.getFirstChildNode(); c != null; c = c.getTreeNext()) print(c, indent + "  ");
  }
}
