// Stand-in for the host platform: the PSI manager
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public final class PsiManager {
  private final Project myProject;

  private PsiManager(Project project) { myProject = project; }
  /**
   * A new manager on every call here, unlike the platform, which keeps one per project.
   */
  public static PsiManager getInstance(Project project) { return new PsiManager(project); }
  public Project getProject() { return myProject; }
}
