// Stand-in for the host platform: the application
package com.intellij.openapi.application;

import com.intellij.openapi.extensions.ExtensionPointName;
import java.util.*;

public final class ApplicationManager {
  private static final ApplicationManager ourApplication = new ApplicationManager();
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  public static ApplicationManager getApplication() { return ourApplication; }

  public synchronized <T> T getService(Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service == null) {
      // Creates any unregistered class; the platform creates only @Service classes and otherwise
      // returns null.
      myServices.put(serviceClass, service = ExtensionPointName.instantiate(ExtensionPointName.extensions("com.intellij.applicationService").stream()
        .filter(e -> serviceClass.getName().equals(e.getOrDefault("serviceInterface", e.get("serviceImplementation"))))
        .map(e -> e.get("serviceImplementation")).findFirst().orElse(serviceClass.getName())));
    }
    return serviceClass.cast(service);
  }
}
