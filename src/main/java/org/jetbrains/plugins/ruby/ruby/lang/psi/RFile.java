/*
 * Declares a parsed Ruby file that is also a container and returns its statements as a list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public interface RFile extends PsiFile, RContainer {
  @NotNull List<RPsiElement> getStatements();
}
