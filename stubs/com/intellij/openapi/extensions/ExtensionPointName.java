// Stand-in for the host platform: an extension point
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginXml;
import com.intellij.openapi.Disposable;
import java.util.*;

public final class ExtensionPointName<T> {
  private static final Map<String, List<?>> ourExtensions = new HashMap<>();
  private final String myName;

  private ExtensionPointName(String name) { myName = name; }
  public static <T> ExtensionPointName<T> create(String name) { return new ExtensionPointName<>(name); }
  public void addChangeListener(Runnable listener, Disposable parentDisposable) {}

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    synchronized (ourExtensions) {
      List<?> list = ourExtensions.get(myName);
      if (list == null) ourExtensions.put(myName, list = PluginXml.extensions(myName).stream().map(e -> PluginXml.instantiate(e.get("implementation"))).toList());
      return (List<T>)list;
    }
  }
}
