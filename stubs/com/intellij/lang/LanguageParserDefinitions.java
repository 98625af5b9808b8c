// Stand-in for the host platform: parser definitions by language
package com.intellij.lang;

import com.intellij.ide.plugins.PluginXml;
import java.util.*;

public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, Optional<ParserDefinition>> myCache = new HashMap<>();
  public ParserDefinition forLanguage(Language language) { return language == null ? null : forLanguageId(language.getID()); }

  public synchronized ParserDefinition forLanguageId(String id) {
    Optional<ParserDefinition> def = myCache.get(id);
    if (def == null) {
      def = PluginXml.extensions("com.intellij.lang.parserDefinition").stream().filter(e -> id.equals(e.get("language"))).findFirst()
        .map(e -> (ParserDefinition)PluginXml.instantiate(e.get("implementationClass")));
      myCache.put(id, def);
    }
    return def.orElse(null);
  }
}
