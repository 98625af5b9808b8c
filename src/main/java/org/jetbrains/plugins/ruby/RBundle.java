/*
 * Looks up localized message text by key in the messages.RBundle resource bundle and fills its
 * {0}-style placeholders with the given parameters through MessageFormat.
 */
package org.jetbrains.plugins.ruby;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public final class RBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.RBundle");

  private RBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, Object @NotNull ... params) {
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}
