// Stand-in for the host platform: a file view provider
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

public class SingleRootFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final LightVirtualFile myFile;

  public SingleRootFileViewProvider(PsiManager manager, LightVirtualFile file) { myManager = manager; myFile = file; }
  /**
   * Empty; the platform marks the file to skip size limits.
   */
  public static void doNotCheckFileSizeLimit(VirtualFile file) {}
  public PsiManager getManager() { return myManager; }
  public VirtualFile getVirtualFile() { return myFile; }
  public CharSequence getContents() { return myFile.getContent(); }
}
