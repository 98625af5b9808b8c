// Stand-in for the host platform: cancellation checks
package com.intellij.openapi.progress;

public final class ProgressManager {
  /**
   * Never throws here, unlike the platform, which throws ProcessCanceledException once the current
   * progress is canceled.
   */
  public static void checkCanceled() {
  }
}
