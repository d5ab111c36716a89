/*
 * Shows the leases of an IpAddressPool in a read-only four-column table (address, status colour,
 * MAC address, location), with buttons to add one address or a range and to delete the selected
 * rows. The nested PoolTableModel keeps its own copy of the pool's leases, sorted by address, and
 * registers itself with the pool and with every lease. Each pool or lease callback is posted to
 * the Swing event thread with invokeLater, and the affected row is then found by binary search
 * over that copy. Closing the dialog, by OK or by the window's close control, calls shutdown so
 * that the model unregisters from the pool and every lease before disposal.
 */
package com.dalrevia.dhcp;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.utils.ColorRenderer;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.ui.sortablejtable.SortableJTable;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class IpAddressPoolDialog extends JDialog {

    /** Creates new form IpAddressPoolDialog */
    public IpAddressPoolDialog(Frame parent, boolean modal, IpAddressPool pool) {

        super(parent, modal);
        this.pool = pool;
        // The model has to exist before initComponents, because that method installs it on the
        // table and then sets a renderer on its status column.
        tableModel = new PoolTableModel(pool);

        initComponents();

        // This runs after initComponents has called pack, so getWidth reflects the laid-out table.
        // The last column gets whatever remains after the 100 + 50 + 120 = 270 pixels of the other
        // three columns.
        adjustColumnWidths();
        setLocationRelativeTo(parent);

        // Delete is enabled only while at least one row is selected. The direct call below sets
        // the starting state: with nothing selected, Delete starts disabled.
        poolTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                enableButtons();
            }

        });
        enableButtons();
    }

    private void enableButtons() {

        if (poolTable.getSelectionModel().isSelectionEmpty()) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    private void initComponents() {

        poolPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        poolTable = new SortableJTable();
        buttonPanel = new JPanel();
        addButton = new JButton();
        deleteButton = new JButton();
        okButton = new JButton();
        getContentPane().setLayout(new GridBagLayout());

        setTitle("IP Address Pool");
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {

                closeDialog(evt);
            }
        });

        poolPanel.setLayout(new GridBagLayout());

        poolTable.setModel(tableModel);
        ColorRenderer colorRenderer = new ColorRenderer(true);
        // Column 1 holds the StatusColor object returned by Lease.statusColor, which ColorRenderer
        // draws in place of text.
        poolTable.getColumnModel().getColumn(1).setCellRenderer(colorRenderer);
        jScrollPane1.setViewportView(poolTable);

        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        poolPanel.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(poolPanel, gridBagConstraints);

        buttonPanel.setLayout(new GridBagLayout());

        addButton.setText("Add...");
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                addButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        buttonPanel.add(addButton, gridBagConstraints);

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                deleteButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        buttonPanel.add(deleteButton, gridBagConstraints);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                okButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        // The vertical weight combined with the SOUTH anchor pushes OK to the bottom of the button
        // panel, while Add and Delete stay at the top.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        buttonPanel.add(okButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        getContentPane().add(buttonPanel, gridBagConstraints);

        pack();
    }

    private void addButtonActionPerformed(ActionEvent evt) {

        addLeases();
    }

    private void okButtonActionPerformed(ActionEvent evt) {

        // Unregistering first stops the pool and its leases from holding on to the model and from
        // posting further row updates to a disposed table.
        tableModel.shutdown();
        setVisible(false);
        dispose();
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {

        deleteLeases();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {

        tableModel.shutdown();
        setVisible(false);
        dispose();
    }

    private void adjustColumnWidths() {

        poolTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        poolTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        poolTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        poolTable.getColumnModel().getColumn(2).setPreferredWidth(120);
        poolTable.getColumnModel().getColumn(0).setMaxWidth(100);
        poolTable.getColumnModel().getColumn(1).setMaxWidth(50);
        poolTable.getColumnModel().getColumn(2).setMaxWidth(120);
        poolTable.getColumnModel().getColumn(3).setPreferredWidth(poolTable.getWidth() - 270);
    }

    private void addLeases() {

        IpAddressPoolAddDialog dlg = new IpAddressPoolAddDialog(this, true);
        // The add dialog is constructed as modal, so show returns only after it closes, and its
        // status and fields can be read straight afterwards.
        dlg.show();
        // 1: the dialog was closed with OK
        if (dlg.getReturnStatus() == 1) {
            try {
                // A count above one becomes a range from the entered address up to an address
                // derived from it with count minus one. addRange rejects bounds that differ in the
                // first three octets or are not strictly increasing. A count of one or less adds a
                // single address, which fails if that address is already in the pool.
                if (dlg.getCount() > 1) {
                    pool.addRange(dlg.getIpAddress(), new IpAddress(dlg.getIpAddress(), dlg.getCount() - 1));
                } else {
                    pool.addIpAddress(dlg.getIpAddress());
                }
            } catch (IpAddressPoolException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), "IP Address Range Invalid", JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void deleteLeases() {

        // Indices from this selection model are used directly as positions in the model's lease
        // list.
        ListSelectionModel sel = poolTable.getDataModelSelectionModel();
        if (sel.getMinSelectionIndex() >= 0) {
            // The selection may have gaps, so every index between the lowest and highest selected
            // is checked. Each deletion reaches the model only through invokeLater. Because this
            // handler already runs on the event thread, the rows are removed after the loop ends,
            // so the indices stay valid while it runs.
            for (int index = sel.getMinSelectionIndex(); index <= sel.getMaxSelectionIndex(); index++) {
                if (sel.isSelectedIndex(index)) {
                    pool.deleteIpAddress(tableModel.getLeaseByIndex(index).getIpAddress());
                }
            }
        }
    }

    private static class PoolTableModel extends AbstractTableModel implements LeaseListener, IpAddressPoolListener {

        public PoolTableModel(IpAddressPool pool) {

            this.pool = pool;
            // The model's copy starts in the pool's order, which addIpAddress keeps sorted by
            // address. The later binary searches depend on that sorted order.
            leaseList = new ArrayList(pool.getList());
            listen();
        }

        public void shutdown() {

            stopListening();
        }

        public int getColumnCount() {

            return 4;
        }

        public String getColumnName(int columnIndex) {

            String result = "(unknown)";

            switch (columnIndex) {
            case 0:
                result = "IP address";
                break;
            case 1:
                result = "Status";
                break;
            case 2:
                result = "MAC address";
                break;
            case 3:
                result = "Location";
                break;
            }
            return result;
        }

        public int getRowCount() {

            return leaseList.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            Object result = "";

            // The BTS is read once so that columns 2 and 3 show blanks when the lease is not tied
            // to a BTS.
            IpAddressPool.Lease lease = (IpAddressPool.Lease)leaseList.get(rowIndex);
            BtsConfiguration bts = lease.getBts();

            switch (columnIndex) {
            case 0:
                result = lease.getIpAddress();
                break;
            case 1:
                result = lease.statusColor();
                break;
            case 2:
                if (lease.getBts() != null) {
                    result = bts.getMacAddress();
                }
                break;
            case 3:
                if (lease.getBts() != null) {
                    result = bts.getLocation();
                }
                break;
            default:
                // Columns beyond the four declared ones show their own index.
                result = new Integer(columnIndex);
                break;
            }
            return result;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {

            return false;
        }

        public void leaseAssigned(LeaseEvent e) {
            leaseChanged(e);
        }
        public void leaseDeclined(LeaseEvent e) {
            leaseChanged(e);
        }
        public void leaseBeingDeleted(LeaseEvent e) {
            leaseChanged(e);
        }
        public void leaseExpired(LeaseEvent e) {
            leaseChanged(e);
        }
        public void leaseTimedout(LeaseEvent e) {
            leaseChanged(e);
        }
        public void leaseOffered(LeaseEvent e) {
            leaseChanged(e);
        }
        public void leaseReleased(LeaseEvent e) {
            leaseChanged(e);
        }
        /**
         * Lease callbacks can arrive on the pool's Timer thread when an offer times out or a lease
         * expires, or on whichever thread changed the lease. The table update is therefore
         * deferred to the event thread.
         */
        private void leaseChanged(final LeaseEvent e) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    leaseChangedThreadSafe(e);
                }
            });
        }
        private void leaseChangedThreadSafe(LeaseEvent e) {

            IpAddressPool.Lease lease = e.getLease();
            // If the lease is no longer in the list by the time this runs, for example because it
            // was deleted after the event was posted, the search result is negative and nothing is
            // redrawn.
            int index = Collections.binarySearch(leaseList, lease);
            if (index >= 0) {
                fireTableRowsUpdated(index, index);
            }
        }

        /**
         * Registering with the pool as well as with each lease lets leases added later become rows
         * and get their own listener.
         */
        private void listen() {

            Iterator i = leaseList.iterator();
            while (i.hasNext()) {
                ((IpAddressPool.Lease)i.next()).addLeaseListener(this);
            }
            pool.addIpAddressPoolListener(this);
        }

        private void stopListening() {

            Iterator i = leaseList.iterator();
            while (i.hasNext()) {
                ((IpAddressPool.Lease)i.next()).removeLeaseListener(this);
            }
            pool.removeIpAddressPoolListener(this);
        }

        public void leaseAdded(final IpAddressPoolEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    leaseAddedThreadSafe(e);
                }
            });
        }
        public void leaseDeleted(final IpAddressPoolEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    leaseDeletedThreadSafe(e);
                }
            });
        }
        private void leaseAddedThreadSafe(IpAddressPoolEvent e) {
            IpAddressPool.Lease lease = e.getLease();
            int index = Collections.binarySearch(leaseList, lease);
            // A negative result encodes the insertion point as -(point) - 1. For example, -3 means
            // insert at 2, which keeps the list sorted. A lease that is already present is
            // ignored, so a repeated add event is harmless.
            if (index < 0) {
                index = -index - 1;
                leaseList.add(index, lease);
                fireTableRowsInserted(index, index);
                // The listener is attached only after the row exists, so a change event for this
                // lease always finds its row.
                lease.addLeaseListener(this);
            }
        }
        private void leaseDeletedThreadSafe(IpAddressPoolEvent e) {
            IpAddressPool.Lease lease = e.getLease();
            int index = Collections.binarySearch(leaseList, lease);
            // The lease's listener is removed together with its row, so a deleted lease stops
            // sending row updates to this model.
            if (index >= 0) {
                leaseList.remove(index);
                fireTableRowsDeleted(index, index);
                lease.removeLeaseListener(this);
            }
        }

        public IpAddressPool.Lease getLeaseByIndex(int index) {
            return (IpAddressPool.Lease)leaseList.get(index);
        }

        /**
         * The model's own sorted copy of the leases is changed only on the event thread after
         * construction, independently of the pool's list.
         */
        List leaseList;
        IpAddressPool pool;

    }

    private IpAddressPool pool;

    private PoolTableModel tableModel;

    private JButton addButton;

    private JButton deleteButton;

    private JButton okButton;

    private JScrollPane jScrollPane1;

    private JPanel buttonPanel;

    private JPanel poolPanel;

    private SortableJTable poolTable;

}
