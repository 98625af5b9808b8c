// Stand-in for the host platform: a file view provider
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
  PsiManager getManager();
  VirtualFile getVirtualFile();
  CharSequence getContents();
}
