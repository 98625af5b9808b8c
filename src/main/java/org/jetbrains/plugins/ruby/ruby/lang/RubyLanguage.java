/*
 * The platform language object for Ruby, with id "ruby", kept as one shared instance.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.lang.Language;

public final class RubyLanguage extends Language {
  public static final RubyLanguage INSTANCE = new RubyLanguage();

  private RubyLanguage() {
    super("ruby");
  }
}
