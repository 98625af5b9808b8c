// Stand-in for the host platform: gives the default project
package com.intellij.openapi.project;

public final class ProjectManager {
  private static final Project ourProject = new Project() {};
  public static ProjectManager getInstance() { return new ProjectManager(); }
  public Project getDefaultProject() { return ourProject; }
}
