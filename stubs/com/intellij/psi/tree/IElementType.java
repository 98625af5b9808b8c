// Stand-in for the host platform: an element type
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  /**
   * Unlike the platform, this type is not registered or indexed.
   */
  public IElementType(String debugName, Language language) { myDebugName = debugName; myLanguage = language; }
  public Language getLanguage() { return myLanguage == null ? Language.ANY : myLanguage; }
  public String toString() { return myDebugName; }
}
