/*
 * Builds icons that overlay a visibility dot on an optional base icon.
 */
package org.jetbrains.plugins.ruby.ruby.presentation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public final class RContainerPresentationUtilCore {
  private RContainerPresentationUtilCore() {
  }

  @NotNull
  public static Icon createIconWithAccessSign(@Nullable Icon base, @NotNull Visibility visibility) {
    return new AccessSignIcon(base, visibility);
  }

  /**
   * When there is no base, the icon is 16 by 16 and shows only the dot.
   */
  public record AccessSignIcon(@Nullable Icon base, @NotNull Visibility visibility) implements Icon {
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (base != null) base.paintIcon(c, g, x, y);
      // Only PUBLIC is painted green; every other visibility is painted red.
      g.setColor(visibility == Visibility.PUBLIC ? Color.GREEN : Color.RED);
      // A 6 by 6 dot in the bottom-left corner: for a 16-pixel-high icon drawn at y, the dot
      // starts at y + 10.
      g.fillOval(x, y + getIconHeight() - 6, 6, 6);
    }

    @Override
    public int getIconWidth() {
      return base == null ? 16 : base.getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return base == null ? 16 : base.getIconHeight();
    }
  }
}
