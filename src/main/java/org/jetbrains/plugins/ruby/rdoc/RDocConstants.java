/*
 * Holds a pattern that matches a @deprecated tag at the start of any line, after optional
 * whitespace.
 */
package org.jetbrains.plugins.ruby.rdoc;

import java.util.regex.Pattern;

public final class RDocConstants {
  public static final Pattern DEPRECATED_PATTERN = Pattern.compile("^\\s*@deprecated\\b", Pattern.MULTILINE);

  private RDocConstants() {
  }
}
