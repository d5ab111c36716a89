/*
 * Decorates a table header renderer so that it shows the sort direction. Each call renders the
 * header cell with the wrapped renderer, puts the result in the centre of one reused panel and
 * returns that panel. When setSelected(true) has been called, an up arrow (ascending) or down
 * arrow (descending) is added to the panel's west side. The arrow state must be set through the
 * setters before the header repaints.
 */
package com.dalrevia.utils.ui.sortablejtable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 This class wraps a JTableHeader rendering component to show the sort direction
 */

public class SortRendererDecorator implements TableCellRenderer {
  private static final String CLASS_NAME = SortRendererDecorator.class.getName();
  private static final Logger logger = Logger.getLogger(CLASS_NAME);

  /**
   * r may be null; the table header's default renderer is then taken on the first render.
   */
  public SortRendererDecorator(TableCellRenderer r, boolean ascending) {
    realRenderer = r;
    this.ascending = ascending;
    upArrow = new JLabel(getIcon("upArrow.gif"));
    downArrow = new JLabel(getIcon("downArrow.gif"));
  }

  /*
   * True if sort is "ascending" otherwise false
   */
  public void setSortDirection(boolean ascending) {
    this.ascending = ascending;
  }

  public TableCellRenderer getRealRenderer() {
    return realRenderer;
  }

  public ImageIcon getIcon(String resourceName) {
    try {
      // If loading throws, the error is logged and null is returned, so that arrow label has no
      // icon.
      URL imageURL = SortRendererDecorator.class.getResource(resourceName);
      return new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
    }
    catch (Exception e) {
      logger.severe("The icon " + resourceName + " was not found.");
      return null;
    }
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int col) {
    Component c = null;
    // Once set, the borrowed default renderer is kept for later calls.
    if (null == realRenderer) realRenderer = table.getTableHeader().getDefaultRenderer();
    c = realRenderer.getTableCellRendererComponent(
     table, value, isSelected, hasFocus, row, col);
    embellishComponent(c);
    // The same panel instance is returned on every call, not the component c.
    return panel;
  }

  private void embellishComponent(Component c) {
    if (panel == null) {
      panel = new JPanel();
      panel.setLayout(new BorderLayout());
    }

    // The panel is reused, so its old contents must be cleared or arrows and stale components
    // would pile up.
    panel.removeAll();
    panel.add(c, BorderLayout.CENTER);
    if (false == isSelected) return;

    if (ascending) panel.add(upArrow, BorderLayout.WEST);
    else panel.add(downArrow, BorderLayout.WEST);
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  private TableCellRenderer realRenderer;
  private JPanel panel;
  private boolean ascending = false;
  private JLabel upArrow = null;
  private JLabel downArrow = null;
  private boolean isSelected = false;
}
