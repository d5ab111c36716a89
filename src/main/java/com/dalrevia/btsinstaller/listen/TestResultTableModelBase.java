package com.dalrevia.btsinstaller.listen;

import com.dalrevia.utils.StatusColor;

import java.awt.Color;
import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/**
 * Base class for all test result panels' table models.  This class takes care of the
 * ARFCN and status information that is common to all the test result panels.<p>
 * Basically, this class stores all the ARFCNs that have been selected to be tested
 * for a particular test and can decide which ones should be displayed and whether
 * they should be displayed as already tested or still to be tested.
 */
public class TestResultTableModelBase extends AbstractTableModel implements TestDataListener, UserOptionsListener
{



    /**
     * Constructor.
     * @param testData Test input and result data for the application.
     * @param testNo Test number of this test result data.
     * @param userOptions User options for the application.
     */
    public TestResultTableModelBase(TestData testData, byte testNo, UserOptions userOptions)
    {
        // The fields must be set before calculateArfcnListToTest runs, because it reads all three.
        this.testData = testData;
        this.testNo = testNo;
        this.userOptions = userOptions;
        
        // Subclass overrides of calculateArfcnListToDisplay run from here, before the subclass's
        // own field initialisers and constructor body.
        calculateArfcnListToTest();
        testData.addTestDataListener(this);
        userOptions.addUserOptionsListener(this);
    }

    /**
     * Unregisters from both sources so that they stop holding and notifying this model.
     */
    public void shutdown() {
        testData.removeTestDataListener(this);
        userOptions.removeUserOptionsListener(this);
    }

    /**
     * Recalculate the list of ARFCNs to be tested by any subsequent tests.  This is
     * calculated according to the whitelist and the blacklist.
     */
    protected final void calculateArfcnListToTest()
    {
        SortedSet newList = null;

        TestData.TestEmbeddedIeArfcnWhitelist whiteList = 
            (TestData.TestEmbeddedIeArfcnWhitelist)testData.getTestInput(testNo).getEmbeddedIe((byte)1);
            
        // With no whitelist, or one not included, every ARFCN in the frequency band counts as
        // tested.
        if((whiteList == null) || !whiteList.isIeIncluded())
        {
            newList = testData.getFrequencyBand().getArfcnList();
        }
        else
        {
            newList = whiteList.getArfcnList();
        }
        
        TestData.TestEmbeddedIeArfcnBlacklist blackList =
            (TestData.TestEmbeddedIeArfcnBlacklist)testData.getTestInput(testNo).getEmbeddedIe((byte)2);
        if((blackList != null) && blackList.isIeIncluded())
        {
            // The work is done on a copy so the set returned by getArfcnList is not changed. For
            // example, whitelist {10, 20, 30} with blacklist {20} gives {10, 30}.
            newList = new TreeSet(newList);
            newList.removeAll(blackList.getArfcnList());
        }
        
        // testedList must be updated before the display list is rebuilt, because both the display
        // list and the status colours read it.
        testedList = newList;
        calculateArfcnListToDisplay();
    }


    /**
     * Recalculate which of the ARFCNs tested in the test, or any ARFCNs that exist
     * in the frequency band, should be displayed.  This is dependent on whether the
     * showAllArfcns user option has been selected or not.
     */
    protected void calculateArfcnListToDisplay()
    {
        SortedSet newList = null;

        if(userOptions.getShowAllArfcns())
        {
            newList = testData.getFrequencyBand().getArfcnList();
        }
        else
        {
            newList = getArfcnTestList();
        }
        
        setArfcnDisplayList(newList);
    }
    

    /**
     * Set what the list of all ARFCNs that should be displayed is.  This will cause
     * a full update of the table.
     */
    protected final void setArfcnDisplayList(SortedSet arfcnList)
    {
        this.arfcnList = arfcnList;
        // The array keeps the set's ascending order. Row indices and the binary search in
        // testResultChanged depend on that order.
        arfcnArray = this.arfcnList.toArray();
        fireTableDataChanged();
    }


    /**
     * Get what the list of all ARFCNs that were selected for this test.
     */
    protected final SortedSet getArfcnTestList()
    {
        return testedList;
    }
    
    
    /**
     * Get the ARFCN value for a particular row index.
     */
    protected Short getArfcnFromIndex(int index)
    {
        // The index must be a row of the current display list.
        return (Short)arfcnArray[index];
    }


    /**
     * Get the number of columns in the table.
     * Implements javax.swing.table.TableModel.getColumnCount().
     */
    public int getColumnCount()
    {
        return(2);
    }


    /**
     * Get the number of rows in the table.
     * Implements javax.swing.table.TableModel.getRowCount().
     */
    public int getRowCount()
    {
        return(arfcnList.size());
    }


    /**
     * Get a value for a particular table cell.<p>
     * Implements javax.swing.table.TableModel.getValueAt().
     * @param rowIndex Index of the row to return.
     * @param columnIndex Index of the column to return.
     */ 
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Columns other than the flag and the ARFCN show "(unknown)".
        Object result = "(unknown)";
    
        switch(columnIndex)
        {
            case COL_FLAG:
            {
                result = calculateStatusColor((Short)arfcnArray[rowIndex]);
                break;
            }

            case COL_ARFCN:
            {
                result = arfcnArray[rowIndex];
                break;
            }
        }
        
        return(result);
    }


    /**
     * Determine if a particular table cell is editable.  This will always be false
     * for this class.
     * Implements javax.swing.table.TableModel.isCellEditable().
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return(false);
    }


    /**
     * Determine the name for a particular column.
     * Implements javax.swing.table.TableModel.getColumnName().
     * @param columnIndex Index of the column to return.
     */
    public String getColumnName(int columnIndex)
    {
        String retValue = "(unknown)";

        // Do the appropriate handling for the different columns.
        switch(columnIndex)
        {
            case COL_FLAG:
            {
                retValue = "";
                break;
            }
            
            case COL_ARFCN:
            {
                retValue = "ARFCN";
                break;
            }
        }
        // finished...
        return(retValue);
    }
    
    
    public Class getColumnClass(int columnIndex)
    {
        Class retValue = null;
        
        // Do the appropriate handling for the different columns.
        switch(columnIndex)
        {
            case COL_FLAG:
            {
                retValue = StatusColor.class;
                break;
            }
            
            case COL_ARFCN:
            {
                retValue = Short.class;
                break;
            }

            default :
            {
                retValue = super.getColumnClass(columnIndex);
                break;
            }
        }
        
        // Finished...
        return(retValue);
    }
    
    
    /** Calculate the value of the status column. */
    private StatusColor calculateStatusColor(Short arfcn)
    {
        // Return the object that represents the results of this particular table
        // cell status column.
        StatusColor result = COLOR_DISABLED;
        // if this ARFCN was actually included in the test
        if(testedList.contains(arfcn))
        {
            // Calculate the appropriate status colour.
            result = statusColorForResult(arfcn);
        }
        // finished...
        return(result);
    }


    /** Calculate the status colour of a particular ARFCN given its ARFCN value.
     *  Note that this is a virtual function that can be over-ridden by sub classes.
     */
    protected StatusColor statusColorForResult(Short arfcn)
    {
        // Return the object that represents the results of this particular table
        // cell status column.
        StatusColor result = COLOR_INTEST;
        // An ARFCN is "in test" until the first result embedded IE holds a result
        // for it.
        TestData.ArfcnResult arfcnResult = 
            ((TestData.TestResultEmbeddedIe)testData.getTestResult(testNo).getEmbeddedIes().iterator().next()).getResult(arfcn);
        // The ARFCN shows as having a result once the first embedded IE of this test's result
        // holds an entry for it. The test result must contain at least one embedded IE.
        if(arfcnResult != null)
        {
            result = COLOR_RESULT;
        }
        // finished...
        return(result);
    }


    /**
     * Get the width of a particular column.<p>
     * @param columnIndex Index of the column to be considered.
     */ 
    public int getColumnWidth(int columnIndex)
    {
        int result = 0;
        
        switch(columnIndex)
        {
            case COL_FLAG :
            {
                result = 25;
                break;
            }

            case COL_ARFCN :
            {
                result = 60;
                break;
            }
        }
        return(result);
    }


    /**
     * Retrieve the user options object.
     */
    public UserOptions getUserOptions()
    {
        return(userOptions);
    }


    /**
     * Handle notification that the frequency band has changed.  Recalculates which
     * ARFCNs to display.
     * Implements TestDataListener.
     */
    public void frequencyBandChanged(TestDataEvent e)
    {
        calculateArfcnListToDisplay();
    }


    /**
     * Handle notification that the test input data has changed.  Recalculates which
     * ARFCNs that have been asked to be tested.
     * Implements TestDataListener.
     */
    public void testInputChanged(TestDataEvent e)
    {
        // Events for other test numbers are ignored.
        if(e.getTestNo() == testNo)
        {
            calculateArfcnListToTest();
        }
    }


    /**
     * Handle notification that the test result data has changed.
     * Implements TestDataListener.
     */
    public void testResultChanged(TestDataEvent e)
    {
        if(e.getTestNo() == testNo)
        {
            short arfcn = e.getArfcn();
            // -1 means the event does not name a single ARFCN, so every row is refreshed.
            if(arfcn == -1)
            {
                fireTableDataChanged();
            }
            else
            {
                // The ARFCN's position in the sorted array is its row number. If it is not
                // displayed, the search gives a negative value and the whole table is refreshed.
                int row = Arrays.binarySearch(arfcnArray, new Short(arfcn));
                if(row >= 0)
                {
                    fireTableRowsUpdated(row, row);
                }
                else
                {
                    fireTableDataChanged();
                }
            }
        }
    }


    /**
     * Handle notification that a user option has changed.   If show all ARFCNs option
     * has changed recalculates which ARFCNs to display.
     * Implements UserOptionsListener.
     */
    public void userOptionShowAllArfcnsChanged(UserOptionsEvent e)
    {
        calculateArfcnListToDisplay();
    }


    /**
     * Handle notification that a user option has changed.   Currently not used.
     * Implements UserOptionsListener.
     */
    public void userOptionRxlevDisplayChanged(UserOptionsEvent e)
    {
        // Do nothing.
    }


    /**
     * Handle notification that a user option has changed.   Currently not used.
     * Implements UserOptionsListener.
     */
    public void userOptionMccMncTextChanged(UserOptionsEvent e)
    {
        // Do nothing.
    }


    /**
     * The status values run 1, 2, 3, in the order disabled, in test, result.
     */
    public static final int STATUS_DISABLED = 1;
    public static final int STATUS_INTEST = STATUS_DISABLED + 1;
    public static final int STATUS_RESULT = STATUS_INTEST + 1;

    private static final StatusColor COLOR_DISABLED = new StatusColor
        (STATUS_DISABLED, Color.LIGHT_GRAY, null);
    private static final StatusColor COLOR_INTEST = new StatusColor
        (STATUS_INTEST, Color.RED, "statusCross.gif");
    private static final StatusColor COLOR_RESULT = new StatusColor
        (STATUS_RESULT, Color.GREEN, "statusTick.gif");

    /**
     * Subclasses number their extra columns from 2 upward, after these two.
     */
    public static final int COL_FLAG = 0;
    public static final int COL_ARFCN = 1;
    


    /** All test input and result data. */
    protected TestData testData = null;

    /** Test number of this test's data. */
    protected byte testNo = 0;

    /** User options for the application. */
    protected UserOptions userOptions = null;

    /** Sorted set of the ARFCNs (as Shorts) that are displayed in the table. */
    private SortedSet arfcnList = null;
    
    /** Array form of arfcnList, used to look up ARFCNs by row index and to
     *  binary search for the row of an ARFCN.
     */
    private Object[] arfcnArray = null;
    
    /** SortedSet of all the ARFCNs that have been selected for the current test.
     *  This is just a sorted set of Shorts of the same form as arfcnList.
     */
    private SortedSet testedList = null;
}
