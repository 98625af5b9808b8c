// Stand-in for the host platform: gives the default project
package com.intellij.openapi.project;

public final class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();
  private final Project myDefaultProject = new Project() {};

  public static ProjectManager getInstance() { return ourInstance; }
  public Project getDefaultProject() { return myDefaultProject; }
}
