// Stand-in for the host platform: the application
package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginXml;
import java.util.*;

public final class Application {
  private final Map<Class<?>, Object> myServices = new HashMap<>();

  public synchronized <T> T getService(Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service == null) {
      myServices.put(serviceClass, service = PluginXml.instantiate(PluginXml.extensions("com.intellij.applicationService").stream()
        .filter(e -> serviceClass.getName().equals(e.getOrDefault("serviceInterface", e.get("serviceImplementation"))))
        .map(e -> e.get("serviceImplementation")).findFirst().orElse(serviceClass.getName())));
    }
    return serviceClass.cast(service);
  }
}
