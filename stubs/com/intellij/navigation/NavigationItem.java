// Stand-in for the host platform: a named item
package com.intellij.navigation;

public interface NavigationItem {
  String getName();
}
