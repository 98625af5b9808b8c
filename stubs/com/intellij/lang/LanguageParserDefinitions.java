// Stand-in for the host platform: parser definitions by language
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionPointName;
import java.util.*;

public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, Optional<ParserDefinition>> myCache = new HashMap<>();
  /**
   * Matches the exact ID only; the platform also tries a dialect's base languages.
   */
  public ParserDefinition forLanguage(Language language) { return language == null ? null : forLanguageId(language.getID()); }

  public synchronized ParserDefinition forLanguageId(String id) {
    return myCache.computeIfAbsent(id, k -> ExtensionPointName.extensions("com.intellij.lang.parserDefinition").stream().filter(e -> id.equals(e.get("language")))
      .findFirst().map(e -> (ParserDefinition)ExtensionPointName.instantiate(e.get("implementationClass")))).orElse(null);
  }
}
