// Stand-in for the host platform: the application
package com.intellij.openapi.application;

public final class ApplicationManager {
  private static final Application ourApplication = new Application();
  public static Application getApplication() { return ourApplication; }
}
