// Stand-in for the host platform: the stub index
package com.intellij.psi.stubs;

public final class StubIndex {
  private static final StubIndex ourInstance = new StubIndex();

  public static StubIndex getInstance() { return ourInstance; }
  public void forceRebuild(Throwable reason) {}
}
