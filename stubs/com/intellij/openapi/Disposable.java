// Stand-in for the host platform: a disposable
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
