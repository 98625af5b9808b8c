// Stand-in for the host platform: a parser definition
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;

public interface ParserDefinition {
  Lexer createLexer(Project project);
  PsiParser createParser(Project project);
  IFileElementType getFileNodeType();
  TokenSet getWhitespaceTokens();
  TokenSet getCommentTokens();
  TokenSet getStringLiteralElements();
  PsiElement createElement(ASTNode node);
  PsiFile createFile(FileViewProvider viewProvider);
  SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right);
  enum SpaceRequirements { MAY, MUST_NOT, MUST_LINE_BREAK }
}
