package com.dalrevia.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that paints a Color value as the cell background. A StatusColor also shows
 * its icon. Any other value, null included, paints the table's own background.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

  /**
   * A bordered renderer leaves a margin round the colour, drawn in the selection colour when the
   * row is selected.
   */
  public ColorRenderer(boolean isBordered) {
    this.isBordered = isBordered;
    setOpaque(true);
    setHorizontalAlignment(CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column) {
    setBackground(value instanceof Color ? (Color) value : table.getBackground());
    setIcon(value instanceof StatusColor ? ((StatusColor) value).getIcon() : null);
    if (isBordered) {
      setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5,
          isSelected ? table.getSelectionBackground() : table.getBackground()));
    }
    return this;
  }

  private boolean isBordered;
}
