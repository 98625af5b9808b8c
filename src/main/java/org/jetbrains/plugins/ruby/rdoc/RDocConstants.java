package org.jetbrains.plugins.ruby.rdoc;

import java.util.regex.Pattern;

public final class RDocConstants {
  /**
   * A "@deprecated" tag at the start of a line of comment text whose sharps are stripped.
   */
  public static final Pattern DEPRECATED_PATTERN = Pattern.compile("^\\s*@deprecated\\b", Pattern.MULTILINE);

  private RDocConstants() {
  }
}
