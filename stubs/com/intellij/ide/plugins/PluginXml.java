// Stand-in for the host platform: reads META-INF/plugin.xml
package com.intellij.ide.plugins;

import java.net.URL;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public final class PluginXml {
  private static Map<String, List<Map<String, String>>> ourExtensions;

  public static synchronized List<Map<String, String>> extensions(String pointName) {
    if (ourExtensions == null) {
      ourExtensions = new HashMap<>();
      try {
        for (URL url : Collections.list(PluginXml.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
          NodeList sections = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getElementsByTagName("extensions");
          for (int i = 0; i < sections.getLength(); i++) {
            Element section = (Element)sections.item(i);
            for (Node n = section.getFirstChild(); n != null; n = n.getNextSibling()) {
              if (!(n instanceof Element e)) continue;
              Map<String, String> attributes = new HashMap<>();
              for (int k = 0; k < e.getAttributes().getLength(); k++) attributes.put(e.getAttributes().item(k).getNodeName(), e.getAttributes().item(k).getNodeValue());
              ourExtensions.computeIfAbsent(section.getAttribute("defaultExtensionNs") + "." + e.getTagName(), k -> new ArrayList<>()).add(attributes);
            }
          }
        }
      }
      catch (Exception e) { throw new IllegalStateException("Cannot read plugin.xml", e); }
    }
    return ourExtensions.getOrDefault(pointName, List.of());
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
