package com.dalrevia.utils;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A type of Color used to link together sets of colour - related to
 * some particular status - and an indication of the priority of the
 * status.
 */
public class StatusColor extends Color implements Comparable {

  public StatusColor(int status, Color colour, String iconName) {
    // Copies the components and alpha of colour, scaling alpha from 0..255 to 0..1, e.g. 255 gives
    // 1.0 and 51 gives 0.2.
    super(colour.getColorSpace(), colour.getColorComponents(null), (float)(colour.getAlpha()/255.0));

    this.status = status;
    if (iconName != null) {
      // iconName is resolved relative to this class's package. A null name means no icon.
      icon = new ImageIcon(getClass().getResource(iconName));
    } else {
      icon = null;
    }
  }

  /**
   * Orders by status ascending, so a lower status sorts first.
   */
  public int compareTo(Object o) {
    StatusColor rhs = (StatusColor) o;
    return status - rhs.status;
  }

  public int getStatus() {
    return status;
  }

  public Icon getIcon() { return icon; }

  private int status;
  private Icon icon;
}
