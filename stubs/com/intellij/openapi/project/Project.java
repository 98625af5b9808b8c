// Stand-in for the host platform: a project
package com.intellij.openapi.project;

public interface Project {
}
