// Stand-in for the host platform: an in-memory file
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public class LightVirtualFile extends VirtualFile {
  private final String myName;
  private final CharSequence myContent;

  /**
   * The language is ignored here, though the platform's LightVirtualFile keeps it.
   */
  public LightVirtualFile(String name, Language language, CharSequence text) { myName = name; myContent = text; }
  public String getName() { return myName; }
  public CharSequence getContent() { return myContent; }
}
