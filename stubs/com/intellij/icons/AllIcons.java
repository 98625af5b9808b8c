// Stand-in for the host platform: icons
package com.intellij.icons;

import javax.swing.*;

public final class AllIcons {
  public static final class Nodes {
    /**
     * Every icon is an empty ImageIcon here, unlike the platform's images.
     */
    public static final Icon Aspect = new ImageIcon(), Class = new ImageIcon(), Gvariable = new ImageIcon(), Include = new ImageIcon(), Method = new ImageIcon();
  }
}
