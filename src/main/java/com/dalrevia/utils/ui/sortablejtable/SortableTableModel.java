package com.dalrevia.utils.ui.sortablejtable;

/**
 * A TableModel that implements this interface possesses additional info on a per column basis
 * 1. Whether the data in the column can be sorted
 */
public interface SortableTableModel {
  /**
   * @return true if table data in this column can be sorted, otherwise false
   */
  public boolean isColumnSortable(int columnIndex);
}
