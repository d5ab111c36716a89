package com.dalrevia.utils.ui.sortablejtable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable whose rows can be sorted by clicking on the column headers
 */
public class SortableJTable
 extends JTable
{
  /**
   * This constructor has the same signature as a JTable, so the only
   * alteration required to existing code to utilise sorting is to
   * replace all instances of JTable with SortableJTable
   */
  public SortableJTable()
  {
    this(null, null, null);
  }


  /**
   * This constructor has the same signature as a JTable, so the only
   * alteration required to existing code to utilise sorting is to
   * replace all instances of JTable with SortableJTable
   */
  public  SortableJTable(TableModel dm)
  {
    this(dm, null, null);
  }


  /**
   * This constructor has the same signature as a JTable, so the only
   * alteration required to existing code to utilise sorting is to
   * replace all instances of JTable with SortableJTable
   */
  public  SortableJTable(TableModel dm, TableColumnModel cm)
  {
    this(dm, cm, null);
  }


  /**
   * This constructor has the same signature as a JTable, so the only
   * alteration required to existing code to utilise sorting is to
   * replace all instances of JTable with SortableJTable
   */
  public SortableJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
  {
    super(dm, cm, sm);
    // This runs after super because the field initialisers, which reset rowIndexes to empty, only
    // run once the JTable constructor returns.
    initialise();
  }


  /**
   * This constructor has the same signature as a JTable, so the only
   * alteration required to existing code to utilise sorting is to
   * replace all instances of JTable with SortableJTable
   */
  public SortableJTable(int numRows, int numColumns)
  {
    super(numRows, numColumns);
    initialise();
  }


  /**
   * This constructor has the same signature as a JTable, so the only
   * alteration required to existing code to utilise sorting is to
   * replace all instances of JTable with SortableJTable
   */
  public SortableJTable(Vector rowData, Vector columnNames)
  {
    super(rowData, columnNames);
    initialise();
  }


  /**
   * This constructor has the same signature as a JTable, so the only
   * alteration required to existing code to utilise sorting is to
   * replace all instances of JTable with SortableJTable
   */
  public SortableJTable(Object[][] rowData, Object[] columnNames)
  {
    super(rowData, columnNames);
    initialise();
  }


  /**
   * Initialise the local instance variables of this newly created JTable
   */
  private void initialise()
  {
    reallocateIndexes();
    setMouseListener();
    setColumnHeaderRendererDecorators();
  }


  private void setMouseListener()
  {
    if (getTableHeader() == null) return;

    // The previous listener is removed first, so calling setModel again does not register a second
    // one.
    getTableHeader().removeMouseListener(mouseListener);
    mouseListener = new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int viewIndex = getTableHeader().columnAtPoint(e.getPoint());
        if (viewIndex != -1)
        {
          int modelIndex = convertColumnIndexToModel(viewIndex);
          // Criteria use model indexes, so the sort survives column reordering. NO_SORT means the
          // model marked the column unsortable, and the click is ignored.
          int direction = sortCriteria.getNewDirection(modelIndex);
          if (direction != ColumnSort.NO_SORT)
          {
            sortCriteria.addColumn(modelIndex, direction);
            // The selection is captured as model rows before sorting and restored afterwards,
            // since sorting moves the view positions of the rows.
            int[] selectedRows = getSelectedModelRows(false, -1, -1);
            sort();

            // This goes straight to JTable so this class's tableChanged does not rebuild or
            // re-sort the map that was just sorted.
            SortableJTable.super.tableChanged(new TableModelEvent(getModel(), 0, getModel().getRowCount() - 1));
            if (!getSelectionModel().isSelectionEmpty())
            {
              setSelectedModelRows(selectedRows);
            }
          }
        }
      }
    };

    getTableHeader().addMouseListener(mouseListener);
  }


  private void setColumnHeaderRendererDecorators()
  {
    TableColumn column;
    SortRendererDecorator renderer;

    for (int index = 0; index < getColumnCount(); index++)
    {
      column = getColumn(getColumnName(index));
      renderer = new SortRendererDecorator(null, false);
      column.setHeaderRenderer(renderer);
    }
  }


  /**
   * Returns the value of the cell at row/column (NOTE however that the row
   * index is in the VIEW coordinate system, not the model coordinate system)
   */
  public Object getValueAt(int row, int column)
  {
    return getModel().getValueAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
  }


  /**
   * Sets the value of the cell at row/column (NOTE however that the row
   * index is in the VIEW coordinate system, not the model coordinate system)
   */
  public void setValueAt(Object aValue, int row, int column)
  {
    getModel().setValueAt(aValue, convertRowIndexToModel(row), convertColumnIndexToModel(column));
  }


  /**
   * Determines whether the cell at row/column (NOTE however that the row
   * index is in the VIEW coordinate system, not the model coordinate system)
   * is editable
   */
  public boolean isCellEditable(int row, int column)
  {
    return getModel().isCellEditable(convertRowIndexToModel(row), convertColumnIndexToModel(column));
  }


  /**
   * Converts the row index of the view of the table into the row index
   * of the model that underlies the data being displayed
   */
  public int convertRowIndexToModel(int viewIndex)
  {
    return rowIndexes[viewIndex].intValue();
  }


  /**
   * Converts the row index of the model that underlies the data being
   * displayed into the row index of the view of the table
   */
  public int convertRowIndexToView(int modelIndex)
  {
    // This is a linear search, and a model row missing from the map yields view row 0.
    int viewIndex = 0;
    for (int i=0; i<rowIndexes.length; i++)
    {
      if (rowIndexes[i].intValue() == modelIndex)
      {
        viewIndex = i;
        break;
      }
    }

    return viewIndex;
  }


  private void sort()
  {
    Arrays.sort(rowIndexes, comparator);
  }


  /**
   * Sets the model underlying the display of the table
   */
  public void setModel(TableModel dataModel)
  {
    if (dataModel != getModel())
    {
      super.setModel(dataModel);
      initialise();
    }
  }


  /**
   * Keeps the row index mapping, the sort order and the selection
   * in step with changes made to the model.
   */
  public void tableChanged(TableModelEvent e)
  {
    // JTable's constructor calls setModel, and through it this method, before sortCriteria is
    // assigned. Until then no remapping happens.
    if (sortCriteria == null)
    {
      super.tableChanged(e);
    }
    else
    {
      int[] selectedRows = null;
      boolean clearSortCriteria = false;

      // A first row of -1 marks a header or structure change. The map returns to identity and the
      // criteria are dropped after JTable handles the event.
      if (e == null || e.getFirstRow() == -1)
      {
        reallocateIndexes();
        clearSortCriteria = true;
      }
      else
      {
        if (e.getType() == TableModelEvent.INSERT)
        {
          // The selection is read before the map changes, because it converts view rows through
          // the old map.
          selectedRows = getSelectedModelRows(true, e.getFirstRow(), e.getLastRow());
          addRowsToIndexes(e.getFirstRow(), e.getLastRow());
          autosort();
        }
        else if (e.getType() == TableModelEvent.DELETE)
        {
          selectedRows = getSelectedModelRows(false, e.getFirstRow(), e.getLastRow());
          deleteRowsFromIndexes(e.getFirstRow(), e.getLastRow());
          // Editing is cancelled because the row being edited may have been deleted or moved.
          TableCellEditor cellEditor = getCellEditor();
          if (cellEditor != null) cellEditor.cancelCellEditing();
        }
        else if (e.getType() == TableModelEvent.UPDATE)
        {
          // A last row of Integer.MAX_VALUE means any data, including the row count, may have
          // changed, so the map is rebuilt instead of re-sorted.
          if (e.getLastRow() != Integer.MAX_VALUE )
          {
            selectedRows = getSelectedModelRows(false, -1, -1);
            autosort();
            updateUI();
          }
          else
          {
            reallocateIndexes();
            autosort();
          }
        }
      }

      super.tableChanged(e);
      if (clearSortCriteria) sortCriteria.clear();
      if (selectedRows != null && (selectedRows.length > 0 || !getSelectionModel().isSelectionEmpty()))
      {
        setSelectedModelRows(selectedRows);
      }
    }
  }


  private void reallocateIndexes()
  {
    // This is the identity map: view row i shows model row i.
    rowIndexes = new Integer[getModel().getRowCount()];
    for (int i=0; i<rowIndexes.length; i++) rowIndexes[i] = new Integer(i);
  }


  private void addRowsToIndexes(int first, int last)
  {
    if (rowIndexes.length == 0)
    {
      rowIndexes = new Integer[last-first+1];
      for (int i=0; i<=(last-first); i++) rowIndexes[i] = new Integer(first+i);
    }
    else
    {
      // Example: map [2,0,1] with rows 1..2 inserted. Entries >= 1 shift by 2, giving [4,0,3], and
      // then 1 and 2 are appended at the end of the view: [4,0,3,1,2].
      Integer[] temp = new Integer[rowIndexes.length+last-first+1];
      for (int i=0; i<rowIndexes.length; i++)
      {
        if (rowIndexes[i].intValue() >= first)
        {
          temp[i] = new Integer(rowIndexes[i].intValue() + (last-first+1));
        }
        else
        {
          temp[i] = rowIndexes[i];
        }
      }

      int base = rowIndexes.length;
      for (int i=0; i<=last-first; i++)
      {
        temp[base+i] = new Integer(first + i);
      }

      rowIndexes = temp;
    }
  }


  private void deleteRowsFromIndexes(int first, int last)
  {
    // Example: map [4,0,3,1,2] with rows 1..2 deleted. Entries 1 and 2 are dropped and higher ones
    // shift down by 2, giving [2,0,1].
    Integer[] temp = new Integer[rowIndexes.length-(last-first+1)];
    int output = 0;
    for (int i=0; i<rowIndexes.length; i++)
    {
      if (rowIndexes[i].intValue() < first)
      {
        temp[output++] = rowIndexes[i];
      }
      else if (rowIndexes[i].intValue() > last)
      {
        temp[output++] = new Integer(rowIndexes[i].intValue() - (last-first+1));
      }
    }

    rowIndexes = temp;
  }


  /**
   * Returns the selected rows as model indexes. A first of -1 means no adjustment. Otherwise the
   * indexes are shifted to match the model after inserting or deleting first..last, and selected
   * rows that were deleted are dropped.
   */
  private int[] getSelectedModelRows(boolean inserting, int first, int last)
  {
    int range = 0;
    if (first != -1) range = (last-first+1);
    int[] selected = getSelectedRows();
    int[] result = new int[ selected.length ];
    int output = 0;
    for (int i=0; i< selected.length; i++)
    {
      int modelIndex = convertRowIndexToModel(selected[i]);
      if (range==0)
      {
        result[output++] = modelIndex;
      }
      else if (!inserting)
      {
        if (modelIndex < first)
        {
          result[output++] = modelIndex;
        }
        else if (modelIndex > last)
        {
          result[output++] = modelIndex - range;
        }
      }
      else
      {
        if (modelIndex >= first)
          result[output++] = modelIndex + range;
        else
          result[output++] = modelIndex;
      }
    }

    int[] slice = new int[output];
    System.arraycopy(result, 0, slice, 0, output);
    return slice;
  }


  private void setSelectedModelRows(int[] selectedRows)
  {
    // The calls are bracketed by setValueIsAdjusting so listeners can treat the whole reselection
    // as one change.
    getSelectionModel().setValueIsAdjusting(true);
    getSelectionModel().clearSelection();
    for (int i=0; i<selectedRows.length; i++)
    {
      int viewIndex = convertRowIndexToView(selectedRows[i]);
      getSelectionModel().addSelectionInterval(viewIndex, viewIndex);
    }
    getSelectionModel().setValueIsAdjusting(false);
  }


  private void autosort()
  {
    // Editing is cancelled before sorting so the editor is not left on a row that has moved.
    if (autoSort)
    {
      TableCellEditor cellEditor = getCellEditor();
      if (cellEditor != null) cellEditor.cancelCellEditing();
      sort();
    }
    else
    {
      // With autosort off, the rows are no longer known to follow the criteria, so the criteria
      // and header arrows are cleared.
      sortCriteria.clear();
    }
  }


  public void setAutoSort(boolean v)
  {
    autoSort = v;
  }


  public boolean isAutoSort()
  {
    return autoSort;
  }


  public ListSelectionModel getDataModelSelectionModel()
  {
    ListSelectionModel result = createDefaultSelectionModel();
    int[] selectedModelRows = getSelectedModelRows(false, -1, -1);
    for (int i = 0; i < selectedModelRows.length; i++)
    {
      result.addSelectionInterval(selectedModelRows[i], selectedModelRows[i]);
    }
    return result;
  }


  public void setDataModelSelectionModel(ListSelectionModel modelSelection)
  {
    int[] modelRows = getSelectedRows(modelSelection);
    setSelectedModelRows(modelRows);
  }


  public int[] getSelectedRows(ListSelectionModel modelSelection)
  {
    int iMin = modelSelection.getMinSelectionIndex();
    int iMax = modelSelection.getMaxSelectionIndex();

    if ((iMin == -1) || (iMax == -1))
    {
      return new int[0];
    }

    int[] rvTmp = new int[1 + (iMax - iMin)];
    int n = 0;
    for (int i = iMin; i <= iMax; i++)
    {
      if (modelSelection.isSelectedIndex(i))
      {
        rvTmp[n++] = i;
      }
    }
    int[] rv = new int[n];
    System.arraycopy(rvTmp, 0, rv, 0, n);
    return rv;
  }


  /**
   * Compares model row indexes. Criteria are tried in list order, most recent click first, until
   * one differs. With no criteria every pair is equal, and the stable Arrays.sort keeps the
   * current order.
   */
  Comparator comparator = new Comparator()
  {
    public int compare(Object l, Object r)
    {
      int result = 0;
      int left = ((Integer) l).intValue();
      int right = ((Integer) r).intValue();

      Iterator i = sortCriteria.iterator();
      while (i.hasNext())
      {
        ColumnSort cs = (ColumnSort) i.next();
        result = compareColumn(left, right, cs.getColumnIndex()) * cs.getDirection();
        if (result != 0) break;
      }
      return result;
    }


    private int compareColumn(int left, int right, int column)
    {
      Object leftVal = getModel().getValueAt(left, column);
      Object rightVal = getModel().getValueAt(right, column);

      // Nulls rank first before the direction is applied, so they end up last when descending.
      if (null == leftVal && null == rightVal) return 0;
      if (null == leftVal) return -1;
      if (null == rightVal) return 1;

      if (leftVal instanceof Comparable && rightVal instanceof Comparable)
      {
        Comparable c1 = (Comparable) leftVal;
        Comparable c2 = (Comparable) rightVal;
        return c1.compareTo(c2);
      }
      else
      {
        // This branch is reached only when a value is not Comparable. It puts false before true.
        if (getModel().getColumnClass(column) == Boolean.class)
        {
          boolean b1 = ((Boolean) leftVal).booleanValue();
          boolean b2 = ((Boolean) rightVal).booleanValue();
          if (b1==b2) return 0;
          if (b1) return 1;
          else return -1;
        }
        else
        {
          return leftVal.toString().compareTo(rightVal.toString());
        }
      }
    }
  };


  /**
   * Replaces the criteria and header arrows but does not re-sort. The list must hold ColumnSort
   * objects, with the first one taking priority.
   */
  public void setColumnSortInfo(List columnSorts)
  {
    sortCriteria.clear();
    sortCriteria.addAll(columnSorts);
    sortCriteria.updateHeaderRenderers();
  }


  private class SortCriteria extends ArrayList
  {
    /**
     * The column moves to the front and any earlier entry for it is removed, so each column
     * appears once and the latest click takes priority.
     */
    void addColumn(int columnIndex, int direction)
    {
      Iterator i = iterator();
      while (i.hasNext())
      {
        ColumnSort cs = (ColumnSort) i.next();
        if (cs.getColumnIndex() == columnIndex)
        {
          i.remove();
          break;
        }
      }
      add(0, new ColumnSort(columnIndex, direction));
      updateHeaderRenderers();
    }


    int getDirection(int columnIndex)
    {
      int direction = ColumnSort.NO_SORT;
      Iterator i = iterator();
      while (i.hasNext())
      {
        ColumnSort cs = (ColumnSort) i.next();
        if (cs.getColumnIndex() == columnIndex)
        {
          direction = cs.getDirection();
          break;
        }
      }
      return direction;
    }


    /**
     * Only the first, primary criterion shows an arrow.
     */
    int getDisplayDirection(int columnIndex)
    {
      int direction = ColumnSort.NO_SORT;
      if (size() >= 1)
      {
        ColumnSort cs = (ColumnSort) get(0);
        if (cs.getColumnIndex() == columnIndex)
        {
          direction = cs.getDirection();
        }
      }
      return direction;
    }


    int getNewDirection(int columnIndex)
    {
      int direction = ColumnSort.NO_SORT;

      if (getModel() instanceof SortableTableModel)
      {
        if (!((SortableTableModel) getModel()).isColumnSortable(columnIndex))
          return direction;
      }
      // Negating flips the existing direction, so ascending 1 becomes descending -1. An unsorted
      // column gives 0, which becomes ascending.
      direction = -getDirection(columnIndex);
      if (direction == ColumnSort.NO_SORT) direction = ColumnSort.ASCENDING;
      return direction;
    }


    private void updateHeaderRenderers()
    {
      TableColumn column;
      TableCellRenderer realRenderer;
      SortRendererDecorator renderer;

      for (int i=0; i<getColumnCount(); i++)
      {
        column = getColumn(getColumnName(i));
        realRenderer = column.getHeaderRenderer();

        if (realRenderer instanceof SortRendererDecorator)
        {
          renderer = (SortRendererDecorator) realRenderer;
          // Criteria hold model indexes, so each view column is converted before lookup. Columns
          // without a decorator are skipped.
          int direction = getDisplayDirection(convertColumnIndexToModel(i));

          if (direction == ColumnSort.NO_SORT)
            renderer.setSelected(false);
          else
          {
            renderer.setSelected(true);
            renderer.setSortDirection(direction == ColumnSort.ASCENDING);
          }

          getTableHeader().resizeAndRepaint();
        }
      }
    }


    public void clear()
    {
      super.clear();
      updateHeaderRenderers();
    }
  }

  /**
   * rowIndexes[v] is the model row shown at view row v. tableChanged keeps its length equal to the
   * model's row count.
   */
  private Integer[] rowIndexes = new Integer[0];
  private SortCriteria sortCriteria = new SortCriteria();
  private boolean autoSort = false;
  private MouseListener mouseListener = null;
}
