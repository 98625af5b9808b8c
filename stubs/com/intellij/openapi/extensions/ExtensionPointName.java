// Stand-in for the host platform: an extension point; reads META-INF/plugin.xml
package com.intellij.openapi.extensions;

import com.intellij.openapi.Disposable;
import java.net.URL;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public final class ExtensionPointName<T> {
  private static final Map<String, List<?>> ourExtensions = new HashMap<>();
  private static Map<String, List<Map<String, String>>> ourXml;
  private final String myName;

  private ExtensionPointName(String name) { myName = name; }
  public static <T> ExtensionPointName<T> create(String name) { return new ExtensionPointName<>(name); }
  /**
   * Empty, so the listener is never called; the platform calls it when extensions are added or
   * removed.
   */
  public void addChangeListener(Runnable listener, Disposable parentDisposable) {}

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    synchronized (ourExtensions) {
      List<?> list = ourExtensions.get(myName);
      // Built only from the implementation attribute; the platform fills bean-class extensions
      // from their attributes instead.
      if (list == null) ourExtensions.put(myName, list = extensions(myName).stream().map(e -> instantiate(e.get("implementation"))).toList());
      return (List<T>)list;
    }
  }

  public static synchronized List<Map<String, String>> extensions(String pointName) {
    if (ourXml == null) {
      ourXml = new HashMap<>();
      try {
        for (URL url : Collections.list(ExtensionPointName.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
          NodeList sections = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getElementsByTagName("extensions");
          for (int i = 0; i < sections.getLength(); i++) {
            Element section = (Element)sections.item(i);
            for (Node n = section.getFirstChild(); n != null; n = n.getNextSibling()) {
              if (!(n instanceof Element e)) continue;
              Map<String, String> attributes = new HashMap<>();
              for (int k = 0; k < e.getAttributes().getLength(); k++) attributes.put(e.getAttributes().item(k).getNodeName(), e.getAttributes().item(k).getNodeValue());
              ourXml.computeIfAbsent(section.getAttribute("defaultExtensionNs") + "." + e.getTagName(), k -> new ArrayList<>()).add(attributes);
            }
          }
        }
      }
      catch (Exception e) { throw new IllegalStateException("Cannot read plugin.xml", e); }
    }
    return ourXml.getOrDefault(pointName, List.of());
  }

  public static Object instantiate(String className) {
    try {
      var ctor = Class.forName(className).getDeclaredConstructor();
      ctor.setAccessible(true);
      return ctor.newInstance();
    }
    catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot create " + className, e); }
  }
}
