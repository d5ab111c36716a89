package com.dalrevia.btsinstaller.listen;

/**
 * Table model used to display channel usage test result data in the application's
 * main results panel.  Since the BTS information and channel usage test results
 * share some columns, TestResultTableModelBcch inherits from this class.
 */
public class TestResultTableModelUsage extends TestResultTableModelBase
{

    /**
     * Constructor, initialises the super class.
     */
    public TestResultTableModelUsage(TestData testData, byte testNo, UserOptions userOptions)
    {
        // The field initialiser leaves ieTag at 4, which is the channel usage IE.
        super(testData, testNo, userOptions);
    }


    /**
     * Contructor used by sub classes whose results are held in a different
     * embedded information element.
     */
    protected TestResultTableModelUsage(TestData testData, byte testNo, UserOptions userOptions,
        byte ieTag)
    {
        super(testData, testNo, userOptions);
        // This assignment runs after the field initialiser, so the value passed in replaces the
        // default of 4.
        this.ieTag = ieTag;
    }


    /**
     * Get the number of columns in the channel usage results table.<p>
     * Implements javax.swing.table.TableModel.getColumnCount().
     * @return The number of columns.
     */
    public int getColumnCount()
    {
        // The columns are the flag, the ARFCN and COL_RXLEV = 2.
        return(3);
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
        Object retValue = "";
        switch(columnIndex)
        {
            case COL_RXLEV:
            {
                retValue = getRxlevToDisplay(getArfcnFromIndex(rowIndex));
                break;
            }

            default:
            {
                retValue = super.getValueAt(rowIndex, columnIndex);
                break;
            }
        }
        // finished...
        return(retValue);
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
            case COL_RXLEV:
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
            case COL_RXLEV:
            {
                retValue = "RX Level";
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


    public Class getColumnClass(int columnIndex)
    {
        Class retValue;
        switch(columnIndex)
        {
            case COL_RXLEV:
            {
                retValue = Integer.class;
                break;
            }
            
            default:
            {
                retValue = super.getColumnClass(columnIndex);
                break;
            }
        }
        
        // Finished...
        return(retValue);
    }
    

    /**
     * Get an RXLEV result object to be displayed from the channel usage test results.
     * @param arfcn ARFCN of the table row whose RXLEV value is to be returned.
     * @return An instance of an Rxlev that contains a dBm representation of the
     * RXLEV field of the test result data if the user option for displaying dBm has
     * been selected, otherwise the raw RXLEV value.
     */
    Rxlev getRxlevToDisplay(Short arfcn)
    {
        Rxlev result = null;
        // Get the channel usage information from the test result data for the
        // required test.
        TestData.TestEmbeddedIeChannelUsage ie = (TestData.TestEmbeddedIeChannelUsage)
            testData.getTestResult(testNo).getEmbeddedIe(ieTag);
        // find the results for the required ARFCN
        TestData.ArfcnResultChannelUsage arfcnResult = (TestData.ArfcnResultChannelUsage)
            ie.getResult(arfcn);
        // With no result for the ARFCN, null is returned and the cell shows empty.
        if(arfcnResult != null)
        {
            byte rxlev = arfcnResult.getRxlev();
            // The dBm value is rxlev - 111. For example, RXLEV 0 shows as -111 dBm and RXLEV 63 as
            // -48 dBm.
            if(userOptions.getRxlevAsDbm())
            {
                // Use dBm value.
                result = new Rxlev(new Byte(rxlev), 
                    Integer.toString(-(111 - rxlev)) + " dBm");
            }
            else
            {
                // Use RxLev value.
                result = new Rxlev(new Byte(rxlev), Byte.toString(rxlev));
            }
        }
        // finished...
        return(result);
    }


    /**
     * Handle notification that the Rxlev numbers as dBm option has changed.  Just
     * forces the entire table to be updated.
     * Implements UserOptionsListener.
     */
    public void userOptionRxlevDisplayChanged(UserOptionsEvent e)
    {
        // Every RX level cell changes its text, so the whole table is redrawn.
        fireTableDataChanged();
    }


    /**
     * An inner class used to store an Rxlev value and its display string.
     * The actual Rxlev value is stored as a Byte so that instances can be compared.
     */
    public static class Rxlev implements Comparable
    {
    
        /**
         * Constructor.
         * @param rxlev Raw RXLEV value of the data.  The Byte class is used for this
         * parameter since full comparison is possible between two Byte instances.
         * @param string String form of the RXLEV value.
         */
        Rxlev(Byte rxlev, String string)
        {
            // The raw value is used for ordering and the string for display, so sorting does not
            // depend on which display form is chosen.
            this.rxlev = rxlev;
            this.string = string;
        }
        
        /** Convert to a string by just returning the string field. */
        public String toString()
        {
            return(string);
        }
        
        /** Retrieve the rxlev field. */
        public Byte getRxlev()
        {
            return(rxlev);
        }
        
        /**
         * Compare this Rxlev to another, ie. compare rxlev fields only.
         * Implemnets Comparable.compareTo().
         */
        public int compareTo(Object o)
        {
            Rxlev rhs = (Rxlev)o;
            // Only the raw values are compared, so "-48 dBm" sorts numerically rather than as
            // text. The other object must be an Rxlev.
            return(rxlev.compareTo(rhs.rxlev));
        }
        
        /** Raw rxlev field. */
        private Byte rxlev;
        
        /** String form of rxlev field. */
        private String string;
    }
    


    /** Column identifiers */
    protected static final int COL_RXLEV = 2;    

    /** The embedded information element tag used to store this table's data. */
    byte ieTag = 4;
}
