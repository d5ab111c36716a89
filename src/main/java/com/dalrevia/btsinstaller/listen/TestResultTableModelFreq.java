package com.dalrevia.btsinstaller.listen;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Table model used to display frequency error test result data in the application's
 * main results panel.
 */
public class TestResultTableModelFreq extends TestResultTableModelBase
{

    /**
     * Constructor, initialises the super class.
     */
    public TestResultTableModelFreq(TestData testData, byte testNo,
        UserOptions userOptions)
    {
        super(testData, testNo, userOptions);
        // While the super constructor runs, averageMode is still false, so the per-ARFCN list is
        // built first. This call switches the table to average mode if the input asks for it.
        calculateAverageMode();
    }


    /** Calculate whether the frequency error test is in average mode or not. */
    private void calculateAverageMode()
    {
        TestData.TestEmbeddedIeFrequencySyncOptions ie = (TestData.TestEmbeddedIeFrequencySyncOptions)
            testData.getTestInput(testNo).getEmbeddedIe((byte)10);
        // Average mode is on unless the frequency sync options IE is included and its list flag is
        // set. The IE with tag 10 must exist in the test input.
        boolean newMode = ie.isIeIncluded() ? !ie.getList() : true;
        // The display list is rebuilt only when the mode actually changes.
        if(newMode != averageMode)
        {
            averageMode = newMode;
            calculateArfcnListToDisplay();
        }
    }


    /**
     * Get the number of columns in the frequency error results table.<p>
     * Implements javax.swing.table.TableModel.getColumnCount().
     * @return The number of columns.
     */
    public int getColumnCount()
    {
        // The columns are the flag, the ARFCN, COL_FREQQ = 2 and COL_FREQE = 3.
        return(4);
    }


    /**
     * Get the result value for a particular table cell.<p>
     * Implements javax.swing.table.TableModel.getValueAt().
     * @param rowIndex Index of the row to return.
     * @param columnIndex Index of the column to return.
     * @return The result that would be displayed in the specified table cell.  This
     * will be null if there aren't any results in that cell.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Columns that are not listed show an empty string.
        Object retValue = "";
        switch(columnIndex)
        {
            case TestResultTableModelBase.COL_FLAG:
            {
                if(averageMode)
                {
                    // The single average row takes its status from the result stored under ARFCN
                    // 0.
                    retValue = statusColorForResult(new Short((short)0));
                }
                else
                {
                    retValue = super.getValueAt(rowIndex, columnIndex);
                }
                break;
            }

            case TestResultTableModelBase.COL_ARFCN:
            {
                if(averageMode)
                {
                    retValue = "Average";
                }
                else
                {
                    retValue = super.getValueAt(rowIndex, columnIndex);
                }
                break;
            }

            case COL_FREQQ:
            case COL_FREQE:
            {
                // In average mode the display list is {0}, so row 0 maps to ARFCN 0 and shows the
                // averaged result.
                retValue = getResultColumn(getArfcnFromIndex(rowIndex), columnIndex);
                break;
            }
        }
        // finished...
        return(retValue);
    }


    /**
     * Get a cell value for a particular column of a particular row.  The row is
     * specified by its ARFCN value.
     * @param arfcn ARFCN of the row to consider.
     * @param column Index of the column to consider.
     * @return The value that would be displayed in the specified table cell.  This
     * will be null if there aren't any results in that cell.
     */
    private Object getResultColumn(Short arfcn, int column)
    {
        Integer result = null;

        // Get the frequency error information from the test result data for the
        // required test.
        TestData.TestEmbeddedIeFrequencyError ie = (TestData.TestEmbeddedIeFrequencyError)
            testData.getTestResult(testNo).getEmbeddedIe((byte)3);
        // find the results for the required ARFCN
        TestData.ArfcnResultFrequencyError arfcnResult = (TestData.ArfcnResultFrequencyError)
            ie.getResult(arfcn);
        if(arfcnResult != null)
        {
            // Set the return value to the required column value.
            switch(column)
            {
                case COL_FREQQ:
                {
                    result = new Integer(arfcnResult.getFrequencyQuality());
                    break;
                }

                case COL_FREQE:
                {
                    result = new Integer(arfcnResult.getFrequencyError());
                    break;
                }
            }
        }
        // finished...
        return(result);
    }


    /**
     * Get the width of a particular column.<p>
     * @param columnIndex Index of the column under consideration.
     * @return The width that should be assigned to the column.
     */ 
    public int getColumnWidth(int columnIndex)
    {
        int retValue = 0;
        switch(columnIndex)
        {
            case COL_FREQQ:
            case COL_FREQE:
            {
                retValue = 70;
                break;
            }

            default:
            {
                retValue = super.getColumnWidth(columnIndex);
                break;
            }
        }
        // finished...
        return(retValue);
    }


    /**
     * Get the title of a particular column.<p>
     * Implements javax.swing.table.TableModel.getColumnName().
     * @param columnIndex Index of the column to return.
     * @return The title string that should be displayed in the column header.
     */
    public String getColumnName(int columnIndex)
    {
        String retValue = "";

        switch(columnIndex)
        {
            case COL_FREQQ:
            {
                retValue = "Freq Qual";
                break;
            }

            case COL_FREQE:
            {
                retValue = "Freq Error";
                break;
            }

            default:
            {
                retValue = super.getColumnName(columnIndex);
                break;
            }
        }
        // finished...
        return(retValue);
    }


    /**
     * Recalculate which of the ARFCNs tested in the test, or any ARFCNs that exist
     * in the frequency band, should be displayed.  This is dependent on whether the
     * showAllArfcns user option has been selected or not and on whether the test is in
     * average mode or not.
     */
    protected void calculateArfcnListToDisplay()
    {
        // Average mode shows exactly one row, keyed by ARFCN 0.
        if(averageMode)
        {
            SortedSet arfcnList = new TreeSet();
            arfcnList.add(new Short((short)0));
            setArfcnDisplayList(arfcnList);
        }
        else
        {
            super.calculateArfcnListToDisplay();
        }
    }


    /**
     * Handle notification that the test input data has changed.  Recalculates whether
     * test is in average mode or not and calls normal table update code.
     * Implements TestDataListener.
     */
    public void testInputChanged(TestDataEvent e)
    {
        // The mode is recalculated for events from every test number. Only the tested-list refresh
        // in the superclass is limited to this test.
        calculateAverageMode();
        super.testInputChanged(e);
    }


    public Class getColumnClass(int columnIndex)
    {
        Class retValue = super.getColumnClass(columnIndex);
        switch(columnIndex)
        {
            case COL_FREQQ:
            case COL_FREQE:
            {
                retValue = Integer.class;
                break;
            }
        }

        // Finished...
        return(retValue);
    }
    

    /** Column identifiers */
    protected static final int COL_FREQQ = 2;
    protected static final int COL_FREQE = 3;
    
    /* Result test mode, ie. whether the results should be displayed as average values
     * or not.
     */
    boolean averageMode = false;
}
