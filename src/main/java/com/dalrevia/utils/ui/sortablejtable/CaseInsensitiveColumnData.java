package com.dalrevia.utils.ui.sortablejtable;

/**
 * This class exists to enable objects that do not implement Comparable to be displayed in sortable columns
 * It also means that all are display case insensitively
 */

public class CaseInsensitiveColumnData implements Comparable {
  public CaseInsensitiveColumnData() {
  }

  public CaseInsensitiveColumnData(Object o) {
    object = o;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object o) {
    object = o;
  }

  /**
   * Nulls sort before any value, and other values are ordered by toString ignoring case. The
   * argument must be another CaseInsensitiveColumnData or the cast throws.
   */
  public int compareTo(Object o) {
    CaseInsensitiveColumnData rhs = (CaseInsensitiveColumnData) o;
    if (object == null && rhs.object == null) return 0;
    if (object == null) return -1;
    if (rhs.object == null) return 1;
    return toString().compareToIgnoreCase(rhs.toString());
  }

  public String toString() {
    if (object == null) return "(null)";
    return object.toString();
  }

  private Object object = null;
}
