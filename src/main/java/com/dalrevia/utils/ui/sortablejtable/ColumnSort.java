package com.dalrevia.utils.ui.sortablejtable;

/**
 * This class details
 * a. the index of a column that the sort occurs upon
 * b. the direction
 */
public class ColumnSort {
  /**
   * The direction is multiplied into each column comparison: 1 keeps the order, -1 reverses it,
   * and 0 makes that column compare equal.
   */
  public static final int NO_SORT = 0;
  public static final int ASCENDING = 1;
  public static final int DESCENDING = -1;

  public ColumnSort(final int columnIndex, int direction) {
    if (!isDirectionValid(direction))
      throw new IllegalArgumentException("The direction specified was invalid : " + direction);

    m_columnIndex = columnIndex;
    m_direction = direction;
  }

  public int getColumnIndex() {
    return m_columnIndex;
  }

  public int getDirection() {
    return m_direction;
  }

  private boolean isDirectionValid(int direction) {
    return (direction == ASCENDING || direction == DESCENDING || direction == NO_SORT);
  }

  private int m_columnIndex;
  private int m_direction;
}
