// Stand-in for the host platform: the stub index
package com.intellij.psi.stubs;

public final class StubIndex {
  /**
   * Each call returns a new object and forceRebuild does nothing, unlike the platform's shared
   * index, which schedules a rebuild.
   */
  public static StubIndex getInstance() { return new StubIndex(); }
  public void forceRebuild(Throwable reason) {}
}
