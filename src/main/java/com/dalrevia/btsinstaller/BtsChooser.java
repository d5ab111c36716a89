/*
 * Shows a dialog that discovers BTS units over UDP Abis CCM and lets the user pick some. The
 * constructor opens an AbisUdpClient on port 3006 and registers for CCM-stream data and link
 * state. When the link becomes ACTIVE, findBts broadcasts an IdentityRequest. Each reply reaching
 * rxData is decoded and kept only if its unit type starts with "BTS", then added to the table
 * unless a row with the same MAC and IP exists. Select copies the chosen rows into selectedBtss,
 * Cancel empties it, and every exit runs closeDown, which closes the client and disposes the
 * dialog.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.EnumMessageDomain;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.MessageManager;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisUdpClient;
import com.dalrevia.transports.EnumAbisStatus;
import com.dalrevia.transports.EnumAbisStreams;
import com.dalrevia.transports.RxDataHandlerInterface;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpConfiguration;
import com.dalrevia.utils.MacAddress;
import com.dalrevia.utils.ui.sortablejtable.CaseInsensitiveColumnData;
import com.dalrevia.utils.ui.sortablejtable.SortableJTable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 *  This class is used to present a dialog which allows the user to choose from
 *  all nanoBTS's that are visible to the PC on the Abis interface.
 */
public class BtsChooser extends javax.swing.JDialog implements AbisStatusInterface, RxDataHandlerInterface
{
    /**
     * Widgets are built before the Abis client exists, so a failure opening the client can still
     * show an error over the dialog and close it.
     */
    public BtsChooser(java.awt.Frame parent, boolean modal, IpConfiguration ipConfiguration)
	{
		super(parent, modal);
        initComponents();
        pack();

		this.ipConfiguration = ipConfiguration;

        // Setup BTS list table
        BtsTable.setModel(btsTableModel);
        // Multiple selection lets several units be picked at once; SelectButtonActionPerformed
        // collects every selected row.
        BtsTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        BtsTable.clearSelection();

        // If the client cannot be created or registered, the dialog is disposed here, before it is
        // ever shown; abisClient stays null if construction itself threw, which closeDown allows
        // for.
        try
        {
            // Create Abis client
            abisClient = new AbisUdpClient(ABIS_UDP_PORT, ipConfiguration);
            // Replies first: registering for the state may start the search at once.
            abisClient.registerRxDataInterface(EnumAbisStreams.CCM_STREAM.toInt(),
                                               this);
            abisClient.registerStateChangeInterface(this);
        }
        catch (Exception e)
        {
            javax.swing.JOptionPane.
               showMessageDialog(this, e.getMessage(), "Abis Error",
                                 javax.swing.JOptionPane.ERROR_MESSAGE);
            closeDown();

        }

        // Position the dialog relative to its parent
        setLocationRelativeTo(parent);
    }

    /**
    * This method is called from within the constructor to
    * initialize the form.
    */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        SelectButton = new javax.swing.JButton();
        CloseButton = new javax.swing.JButton();
        RefreshButton = new javax.swing.JButton();
        BtsScrollPane = new javax.swing.JScrollPane();
        BtsTable = new SortableJTable();

        // Table spans row 0 across all columns; Select sits at column 2 row 1, Cancel at column 2
        // row 2, and Refresh at column 0 row 2.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle("Select nanoBTS");
        // Closing from the title bar goes straight to closeDown and, unlike Cancel, does not clear
        // selectedBtss.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        SelectButton.setText("Select");
        // Select and Cancel share a fixed 75 by 26 size so the two buttons line up.
        SelectButton.setMaximumSize(new java.awt.Dimension(75, 26));
        SelectButton.setMinimumSize(new java.awt.Dimension(75, 26));
        SelectButton.setPreferredSize(new java.awt.Dimension(75, 26));
        SelectButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                SelectButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        getContentPane().add(SelectButton, gridBagConstraints);

        CloseButton.setText("Cancel");
        CloseButton.setMaximumSize(new java.awt.Dimension(75, 26));
        CloseButton.setMinimumSize(new java.awt.Dimension(75, 26));
        CloseButton.setPreferredSize(new java.awt.Dimension(75, 26));
        CloseButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                CloseButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        getContentPane().add(CloseButton, gridBagConstraints);

        RefreshButton.setText("Refresh");
        RefreshButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                RefreshButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        getContentPane().add(RefreshButton, gridBagConstraints);

        // The 400 by 200 preferred size sets the table area's starting size when pack runs.
        BtsScrollPane.setMinimumSize(new java.awt.Dimension(400, 200));
        BtsScrollPane.setPreferredSize(new java.awt.Dimension(400, 200));
        // This model is replaced in the constructor by the btsTableModel field, which all later
        // reads and writes go through.
        BtsTable.setModel(new BtsTableModel());
        // Auto sorting means view row order can differ from model order, hence the index
        // conversion in SelectButtonActionPerformed.
        BtsTable.setAutoSort(true);
        BtsScrollPane.setViewportView(BtsTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Only the scroll pane has weights, so it takes all extra space when the dialog is
        // resized.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        getContentPane().add(BtsScrollPane, gridBagConstraints);

    }//GEN-END:initComponents

    private void RefreshButtonActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_RefreshButtonActionPerformed
        // Refresh discards every listed unit and broadcasts a fresh request, so units that no
        // longer reply drop out.
        findBts();
    }//GEN-LAST:event_RefreshButtonActionPerformed

    private void CloseButtonActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_CloseButtonActionPerformed
        // Emptied so the caller sees no selection after Cancel.
        selectedBtss.clear();
        closeDown();
    }//GEN-LAST:event_CloseButtonActionPerformed

    private void SelectButtonActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_SelectButtonActionPerformed
        // With nothing selected the click does nothing and the dialog stays open.
        if (BtsTable.getSelectedRowCount() > 0)
        {
            // Get all selected rows
            int[] selectedRows = BtsTable.getSelectedRows();

            // retain the selected BTS's
            for (int i = 0; i < selectedRows.length; i++)
            {
                // Converts the view row to a model row because the table sorts itself; after a
                // sort, view row 0 may be model row 3.
                selectedBtss.add(btsTableModel.getBtsInfo(BtsTable.
                   convertRowIndexToModel(selectedRows[i])));
            }

            // And close up and go home
            closeDown();
        }
    }//GEN-LAST:event_SelectButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt)
    {//GEN-FIRST:event_closeDialog
        closeDown();
    }//GEN-LAST:event_closeDialog

    /** Return the bts's selected by the user*/
    public Collection getSelectedBtss()
    {
        // Returns the live collection of BtsInfo objects, empty after Cancel.
        return selectedBtss;
    }

    public void abisStatusUpdate(EnumAbisStatus status, Object explanation)
    {
        // ACTIVE triggers the first search, so discovery starts without the user pressing Refresh.
        if (status == EnumAbisStatus.ACTIVE)
        {
            findBts();
        }
        else
            if (status == EnumAbisStatus.LINK_FAILED)
        {
            // The port named in the message matches ABIS_UDP_PORT, the port this dialog binds and
            // broadcasts to.
            javax.swing.JOptionPane.showMessageDialog(this,
                                                      "Abis UDP transport failed\n"
                                                      +
                                                      "This might be because you are running another\n"
                                                      +
                                                      "copy of BTS Installer, or BTS Finder, or some\n"
                                                      +
                                                      "other application which is listening to UDP port\n"
                                                      +
                                                      "number 3006.", "Abis Error",
                                                      javax.swing.JOptionPane.
                                                      ERROR_MESSAGE);
            closeDown();
        }
    }

    /**
     * Attempt to find all BTS's with ABIS interface visible to PC using a CCM
     * identity request packet
     */
    private void findBts()
    {
        // Clear down current selected items
        BtsTable.clearSelection();

        // Clear down BTS list table
        btsTableModel.clearBtsList();

        // Replies are not awaited here; they arrive later through rxData, and any send or encode
        // failure closes the dialog.
        try
        {
            // Send a broadcast message requesting identity info from all BTS's
            Message msg = new Message(EnumMessageDomain.ABIS_CCM,
                                      "IdentityRequest");
            // A message type IE comes first, then one identity type IE for each field the table
            // shows plus unit type, which rxData uses to filter out non-BTS units.
            msg.
               addIe(new
                     com.dalrevia.messages.abisccm.CcmIeMessageType((byte) 4));
            msg.
               addIe(new
                     com.dalrevia.messages.abisccm.CcmIeIdentityType(com.dalrevia.messages.abisccm.CcmEnumIdentityType.
               IP_ADDRESS));
            msg.
               addIe(new
                     com.dalrevia.messages.abisccm.CcmIeIdentityType(com.dalrevia.messages.abisccm.CcmEnumIdentityType.
               ETHERNET_ADDRESS));
            msg.
               addIe(new
                     com.dalrevia.messages.abisccm.CcmIeIdentityType(com.dalrevia.messages.abisccm.CcmEnumIdentityType.
               UNIT_LOCATION));
            msg.
               addIe(new
                     com.dalrevia.messages.abisccm.CcmIeIdentityType(com.dalrevia.messages.abisccm.CcmEnumIdentityType.
               UNIT_TYPE));
            msg.
               addIe(new
                     com.dalrevia.messages.abisccm.CcmIeIdentityType(com.dalrevia.messages.abisccm.CcmEnumIdentityType.
               UNIT_ID));

            // The shared MessageManager encodes the message and the broadcast goes to the same
            // port the client listens on.
            abisClient.broadcastCcmData(ABIS_UDP_PORT,
                                        msgMan.encodeMessage(msg));
        }
        catch (Exception e)
        {
            javax.swing.JOptionPane.
               showMessageDialog(this, e.getMessage(), "Abis Error",
                                 javax.swing.JOptionPane.ERROR_MESSAGE);
            closeDown();
        }
    }

    /**
     * Any decode or parse error is printed and the reply dropped, so one bad reply does not close
     * the dialog; messages other than Identity are ignored.
     */
    public void rxData(ByteBuffer msgBuffer)
    {
        try
        {
            Message rxMsg = msgMan.
               decodeMessage(EnumMessageDomain.ABIS_CCM, msgBuffer);

            if (rxMsg.getName().equals("Identity"))
            {
                BtsInfo btsInfo = new BtsInfo();
                boolean isBts = false;

                // Interrogate incoming message for IP address, location, MAC address,
                // unit type and unit ID information
                rxMsg.rewind();
                // getNextIe steps through IEs of the named kind, which is why the message is
                // rewound first to start from its first IE.
                IeInterface ie = rxMsg.getNextIe("CcmIeIdentityInfo");

                // A field whose IE is absent keeps its default: null for IP and MAC, empty
                // location, default unit id.
                while (ie != null)
                {
                    com.dalrevia.messages.abisccm.CcmIeIdentityInfo idInfo = (com.dalrevia.messages.abisccm.CcmIeIdentityInfo)ie;

                    // First check to see if this message is an 'Identity' IE which relates to
                    // a BTS (i.e. unit type IE = "BTS.........")
                    if (idInfo.getIdType() == com.dalrevia.messages.abisccm.CcmEnumIdentityType.
                       UNIT_TYPE)
                    {
                        // All fields are parsed before the filter, but the reply is only added to
                        // the table when this flag is set.
                        if (idInfo.getIdValue().startsWith("BTS"))
                        {
                            isBts = true;
                        }
                    }

                    if (idInfo.getIdType() == com.dalrevia.messages.abisccm.CcmEnumIdentityType.
                       IP_ADDRESS)
                    {
                        btsInfo.ipAddr = new IpAddress(idInfo.getIdValue());
                    }

                    if (idInfo.getIdType() == com.dalrevia.messages.abisccm.CcmEnumIdentityType.
                       ETHERNET_ADDRESS)
                    {
                        btsInfo.macAddr = new MacAddress(idInfo.getIdValue());
                    }

                    if (idInfo.getIdType() == com.dalrevia.messages.abisccm.CcmEnumIdentityType.
                       UNIT_LOCATION)
                    {
                        btsInfo.location = idInfo.getIdValue();
                    }

                    if (idInfo.getIdType() == com.dalrevia.messages.abisccm.CcmEnumIdentityType.
                       UNIT_ID)
                    {
                        // Parses into the Gsm1221UnitId created with BtsInfo rather than replacing
                        // it.
                        btsInfo.unitId.parse(idInfo.getIdValue());
                    }

                    ie = rxMsg.getNextIe("CcmIeIdentityInfo");
                }

                if (isBts)
                {
                    // Add BTS to list if not already present
                    addBtsToTable(btsInfo);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * If BTS is not already in the list, add it
     */
    private void addBtsToTable(BtsInfo btsInfo)
    {
        // A row counts as a duplicate only when both MAC and IP match, two nulls counting as a
        // match. Example: reply MAC m, IP a against row MAC m, IP b gives macMatch true, ipMatch
        // false, so a new row is added. Location and unit id are not compared.
        boolean duplicate = false;

        for (int row = 0; row < btsTableModel.getRowCount(); row++)
        {
            boolean macMatch = false;
            boolean ipMatch = false;

            if (btsInfo.macAddr == null &&
                btsTableModel.getMacAddress(row) == null)
            {
                macMatch = true;
            }
            else
            if (btsInfo.macAddr != null &&
                btsTableModel.getMacAddress(row) != null &&
                btsInfo.macAddr.equals(btsTableModel.
                                       getMacAddress(row)))
            {
                macMatch = true;
            }

            if (btsInfo.ipAddr == null &&
                btsTableModel.getIpAddress(row) == null)
            {
                ipMatch = true;
            }
            else
            if (btsInfo.ipAddr != null &&
                btsTableModel.getIpAddress(row) != null &&
                btsInfo.ipAddr.equals(btsTableModel.
                                      getIpAddress(row)))
            {
                ipMatch = true;
            }

            if (macMatch == true && ipMatch == true)
            {
                duplicate = true;
                break;
            }
        }

        if (duplicate == false)
        {
            // New so add to list
            btsTableModel.addBtsInfo(btsInfo);
        }
    }

    /**
     * Tidy up and close the dialog
     */
    private void closeDown()
    {
        // Null when the client constructor threw, since the assignment never happened.
        if (abisClient != null)
        {
            abisClient.close();
        }

        // Hiding a modal dialog lets the caller's show call return, after which getSelectedBtss is
        // read.
        setVisible(false);
        dispose();
    }

    /**
     * Used for recording detected BTS information
     */
    public class BtsInfo
    {
        /**
         * One BtsInfo per Identity reply, filled field by field in rxData.
         */
        public IpAddress ipAddr;
        public MacAddress macAddr;
        public String location = "";
        public Gsm1221UnitId unitId = new Gsm1221UnitId();

        public BtsInfo()
        {
        }


    }


    /**
     * BTS table model describes the contents of the detected BTS table
     */
    class BtsTableModel extends AbstractTableModel
    {
        private final String[] columnNames =
           { "IP Address", "MAC Address", "Unit ID", "Location" };

        /**
         * Rows stay in arrival order here; any sorting is done by the table view.
         */
        private List btsList = new ArrayList();

        public BtsTableModel()
        {
        }

        public void clearBtsList()
        {
            btsList.clear();
            fireTableDataChanged();
        }

        public void addBtsInfo(BtsInfo info)
        {
            btsList.add(info);
            // Finds the index of the row just appended, so listeners are told of one inserted row
            // at the end.
            int index = btsList.indexOf(info);
            fireTableRowsInserted(index, index);
        }

        public BtsInfo getBtsInfo(int row)
        {
            return (BtsInfo)btsList.get(row);
        }

        public IpAddress getIpAddress(int row)
        {
            BtsInfo btsInfo = (BtsInfo)btsList.get(row);
            return btsInfo.ipAddr;
        }

        public MacAddress getMacAddress(int row)
        {
            BtsInfo btsInfo = (BtsInfo)btsList.get(row);
            return btsInfo.macAddr;
        }

        public String getLocation(int row)
        {
            BtsInfo btsInfo = (BtsInfo)btsList.get(row);
            return btsInfo.location;
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public int getRowCount()
        {
            return btsList.size();
        }

        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col)
        {
            BtsInfo btsInfo = (BtsInfo)btsList.get(row);

            // Any column index other than 0 to 3 yields an empty string.
            Object info = "";

            if (col == 0)
            {
                if (btsInfo.ipAddr != null)
                    info = btsInfo.ipAddr;
                else
                    info = "(none)";
            }

            if (col == 1)
            {
                if (btsInfo.macAddr != null)
                    info = btsInfo.macAddr.toString();
                else
                    info = "(none)";
            }

            if (col == 2)
                info = btsInfo.unitId;

            if (col == 3)
                info = new CaseInsensitiveColumnData(
                   btsInfo.location);
            return info;
        }

        public Class getColumnClass(int c)
        {
            // The column class comes from row 0's value, so column 0 reports IpAddress or String
            // depending on whether the first unit gave an IP.
            return getValueAt(0, c).getClass();
        }

    }


    public static void main(String args[])
    {
        // Standalone entry point that opens the chooser with a default IpConfiguration, and ends
        // when it closes (its hidden owner frame would keep the program running).
        new BtsChooser(new javax.swing.JFrame(), true, new IpConfiguration()).show();
        System.exit(0);
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton CloseButton;
    private SortableJTable BtsTable;
    private javax.swing.JScrollPane BtsScrollPane;
    private javax.swing.JButton RefreshButton;
    private javax.swing.JButton SelectButton;

	/**
	 * Passed to AbisUdpClient when the client is created.
	 */
	IpConfiguration ipConfiguration;

    // End of variables declaration//GEN-END:variables

	// Collection holding the BTSs selected by the user.
	private Collection selectedBtss = new ArrayList();

	// Message manager
	private MessageManager msgMan = MessageManager.getInstance();

	// Abis client
	private AbisUdpClient abisClient = null;

	/**
	 * Used both as the local listening port and as the broadcast destination.
	 */
	private static final int ABIS_UDP_PORT = 3006;

	/**
	 * Field initializers run before the constructor body, so this model exists when the
	 * constructor calls setModel.
	 */
	private BtsTableModel btsTableModel = new BtsTableModel();

}
