package com.dalrevia.btsinstaller.listen;

import com.dalrevia.utils.BcdNumber;
import com.dalrevia.utils.ui.sortablejtable.CaseInsensitiveColumnData;

import java.util.SortedSet;

/**
 * Table model to display BCCH test result data in the application's main results
 * panel.
 */
public class TestResultTableModelBcch extends TestResultTableModelUsage
{

    public TestResultTableModelBcch(TestData testData, byte testNo, UserOptions userOptions)
    {
        // Tag 6 makes the inherited RX level column read the same BCCH embedded IE that the other
        // columns here use.
        super(testData, testNo, userOptions, (byte)6);
    }

    /**
     * Get the number of columns in the BCCH results table.<br>
     * @return The number of columns.
     */
    public int getColumnCount()
    {
        // This covers columns 0 to 17, with COL_FNO = 17 as the last one.
        return(18);
    }

    /**
     * Get the result value for a particular table cell.
     * Implements javax.swing.table.TableModel.getValueAt().
     * @param rowIndex Index of the row to return.
     * @param columnIndex Index of the column to return.
     * @return The result that would be displayed in the specified table cell.  This
     * will be null if there aren't any results in that cell.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object result = null;

        switch(columnIndex)
        {
            case COL_RXQUAL:
            case COL_NCC:
            case COL_BCC:
            case COL_MCC:
            case COL_MNC:
            case COL_LAC:
            case COL_CELLID:
            case COL_BA2:
            case COL_BA2BIS:
            case COL_BA2TER:
            case COL_CA:
            case COL_FREQQ:
            case COL_FREQE:
            case COL_FO:
            case COL_FNO:
            {
                // Get the BCCH information from the test result data for the
                // required test.
                TestData.TestEmbeddedIeBcchInformation ie = (TestData.TestEmbeddedIeBcchInformation)
                    testData.getTestResult(testNo).getEmbeddedIe((byte)6);
                // find the results for the required ARFCN
                TestData.ArfcnResultBcchInformation arfcnResult = (TestData.ArfcnResultBcchInformation)
                    ie.getResult(getArfcnFromIndex(rowIndex));

                // With no result for this ARFCN, the cell stays null and shows empty.
                if(arfcnResult != null)
                {
                    switch(columnIndex)
                    {
                        case COL_RXQUAL :
                        {
                            result = new Byte(arfcnResult.getRxqual());
                            break;
                        }

                        case COL_NCC :
                        {
                            // The upper bits of the BSIC give the NCC and the low three bits give
                            // the BCC. For example, BSIC 43 gives NCC 5 and BCC 3.
                            result = new Byte((byte)(arfcnResult.getBsic() >> 3));
                            break;
                        }

                        case COL_BCC :
                        {
                            result = new Byte((byte)(arfcnResult.getBsic() & 0x07));
                            break;
                        }

                        case COL_MCC :
                        {
                            result = getMccString(arfcnResult.getMcc());
                            break;
                        }

                        case COL_MNC :
                        {
                            result = getMncString(arfcnResult.getMcc(), arfcnResult.getMnc());
                            break;
                        }

                        case COL_LAC :
                        {
                            result = new Integer(arfcnResult.getLac());
                            break;
                        }

                        case COL_CELLID :
                        {
                            // Only the low 16 bits are kept, so a value of -1 shows as 65535.
                            result = new Integer(arfcnResult.getCellIdentity() & 0xFFFF);
                            break;
                        }

                        case COL_BA2 :
                        {
                            result = arfcnDisplayList(arfcnResult.getBaListSysInfo2());
                            break;
                        }

                        case COL_BA2BIS :
                        {
                            result = arfcnDisplayList(arfcnResult.getBaListSysInfo2bis());
                            break;
                        }

                        case COL_BA2TER :
                        {
                            result = arfcnDisplayList(arfcnResult.getBaListSysInfo2ter());
                            break;
                        }

                        case COL_CA :
                        {
                            result = arfcnDisplayList(arfcnResult.getCaList());
                            break;
                        }

                        case COL_FREQQ :
                        {
                            result = new Byte(arfcnResult.getFrequencyQuality());
                            break;
                        }

                        case COL_FREQE :
                        {
                            result = new Short(arfcnResult.getFrequencyError());
                            break;
                        }

                        case COL_FO :
                        {
                            result = new Short(arfcnResult.getFrameOffset());
                            break;
                        }
                        
                        case COL_FNO :
                        {
                            result = new Integer(arfcnResult.getFrameNumberOffset());
                            break;
                        }
                    }
                }
                break;
            }

            // The flag, ARFCN and RX level columns come from TestResultTableModelUsage, which
            // reads IE tag 6.
            default:
            {
                result = super.getValueAt(rowIndex, columnIndex);
                break;
            }
        }
        // finished...
        return(result);
    }


    /**
     * Get the width of a particular column.
     * @param columnIndex Index of the column under consideration.
     * @return The width that should be assigned to the column.
     */
    public int getColumnWidth(int columnIndex)
    {
        int retValue = 0;

        switch(columnIndex)
        {
            case COL_RXQUAL :
            case COL_NCC :
            case COL_BCC :
            case COL_LAC :
            case COL_CELLID :
            {
                retValue = 50;
                break;
            }

            case COL_MCC :
            case COL_MNC :
            case COL_BA2 :
            case COL_BA2BIS :
            case COL_BA2TER :
            case COL_CA :
            {
                retValue = 100;
                break;
            }

            // The frequency and frame offset columns are not listed here. Their widths come from
            // the superclasses, which return 0 for these columns.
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
     * Get the title of a particular column.
     * @param columnIndex Index of the column to return.
     * @return The title string that should be displayed in the column header.
     */
    public String getColumnName(int columnIndex)
    {
        // Column indices that are not listed get an empty title.
        String retValue = "";

        switch(columnIndex)
        {
            case COL_FLAG:
            case COL_ARFCN:
            case COL_RXLEV:
            {
                retValue = super.getColumnName(columnIndex);
                break;
            }

            case COL_RXQUAL:
            {
                retValue = "RX Qual";
                break;
            }

            case COL_NCC:
            {
                retValue = "NCC";
                break;
            }

            case COL_BCC:
            {
                retValue = "BCC";
                break;
            }

            case COL_MCC:
            {
                retValue = "MCC";
                break;
            }

            case COL_MNC:
            {
                retValue = "MNC";
                break;
            }

            case COL_LAC:
            {
                retValue = "LAC";
                break;
            }

            case COL_CELLID:
            {
                retValue = "Cell ID";
                break;
            }

            case COL_BA2:
            {
                retValue = "BA List Sys2";
                break;
            }

            case COL_BA2BIS:
            {
                retValue = "BA List Sys2-bis";
                break;
            }

            case COL_BA2TER:
            {
                retValue = "BA List Sys2-ter";
                break;
            }

            case COL_CA:
            {
                retValue = "CA List Sys1";
                break;
            }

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
            
            case COL_FO:
            {
                retValue = "Frame Offset";
                break;
            }
            
            case COL_FNO:
            {
                retValue = "Fr No Offset";
                break;
            }
        }
        // finished...
        return(retValue);
    }


    public Class getColumnClass(int columnIndex)
    {
        // Columns not listed keep the class from the superclass chain. For the MCC, MNC and list
        // columns, that chain ends in AbstractTableModel's default.
        Class retValue = super.getColumnClass(columnIndex);

        switch(columnIndex)
        {
            case COL_RXQUAL :
            case COL_NCC :
            case COL_BCC :
            case COL_LAC :
            case COL_CELLID :
            case COL_FREQQ :
            case COL_FREQE :
            case COL_FO :
            case COL_FNO :
            {
                retValue = Integer.class;
                break;
            }
        }
        
        // Finished...
        return(retValue);
    }
    
    
    /**
     * Get an object that displays a list of ARFCN values.
     * @return An object which can be used to display a list of ARFCN values.  If the
     * supplied ARFCN set is null then null is returned, otherwise a non-null
     * object is returned.
     */
    private Object arfcnDisplayList(SortedSet arfcnList)
    {
        // A null set means the list was not reported, and it shows as an empty cell.
        Object result = null;
        if(arfcnList != null)
        {
            result = new ArfcnDisplayList(arfcnList);
        }
        return(result);
    }


    /**
     * Gets the object to display in the MCC column.
     * @param mcc MCC result value of a particular row.
     * @return The object to display in the MCC column.
     */
    private Object getMccString(BcdNumber mcc)
    {
        // The raw BCD value is shown unless the text option is on and ref.ini has an entry for
        // this MCC.
        Object result = mcc;

        // If using MCC/MNC text
        if(getUserOptions().getMccMncText())
        {
            // Convert the MCC string into a textual representation.
            String value = RefIniFile.instance().lookUp("PLMN.MCC", mcc.toString());
            // If the conversion was sucessful
            if(value != null)
            {
                // Use the textual representation.
                result = new CaseInsensitiveColumnData(value);
            }
        }
        // finished...
        return(result);
    }


    /**
     * Gets the object to display in the MNC column.
     * @param mcc MCC result value of a particular row.
     * @param mnc MNC result value of a particular row.
     * @return The object to display in the MNC column.
     */
    private Object getMncString(BcdNumber mcc, BcdNumber mnc)
    {
        Object result = mnc;

        // If using MCC/MNC results as text
        if(getUserOptions().getMccMncText())
        {
            // Convert the MNC string into a textual representation.
            String key = "PLMN.MNC." + mcc.toString();
            // The MNC text is looked up in a section named after the MCC. For example, MCC 234
            // looks in section "PLMN.MNC.234", keyed by the MNC string.
            String value = RefIniFile.instance().lookUp(key, mnc.toString());
            // If the conversion was sucessful
            if(value != null)
            {
                // Use the textual representation.
                result = new CaseInsensitiveColumnData(value);
            }
        }
        // finished...
        return(result);
    }

    
    /**
     * Handle notification that the use MCC/MNC text option has changed.
     * Implements UserOptionsListener.
     */
    public void userOptionMccMncTextChanged(UserOptionsEvent e)
    {
        // Every MCC and MNC cell may change form, so the whole table is redrawn.
        fireTableDataChanged();
    }


    // column identifiers
    protected static final int COL_RXQUAL = 3;
    /**
     * The column numbers must stay contiguous. With COL_RXQUAL = 3, COL_MCC is 6 (the same as
     * COL_BCC + 1) and COL_FNO is 17.
     */
    protected static final int COL_NCC = COL_RXQUAL + 1;
    protected static final int COL_BCC = COL_NCC + 1;
    protected static final int COL_MCC = COL_NCC + 2;
    protected static final int COL_MNC = COL_NCC + 3;
    protected static final int COL_LAC = COL_NCC + 4;
    protected static final int COL_CELLID = COL_NCC + 5;
    protected static final int COL_BA2 = COL_NCC + 6;
    protected static final int COL_BA2BIS = COL_BA2 + 1;
    protected static final int COL_BA2TER = COL_BA2BIS + 1;
    protected static final int COL_CA = COL_BA2TER + 1;
    protected static final int COL_FREQQ = COL_CA + 1;
    protected static final int COL_FREQE = COL_FREQQ + 1;
    /**
     * COL_FREQQ + 2 gives 16, which follows COL_FREQE at 15.
     */
    protected static final int COL_FO = COL_FREQQ + 2;
    protected static final int COL_FNO = COL_FO + 1;
}
