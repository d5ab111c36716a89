/*
 * Lets the user pick a local IP address from a tree of this machine's network interfaces, choose
 * whether to listen only on that address, and give a subnet mask. The constructor builds the tree
 * model, then the Swing components, then fills them from the passed values; selecting an address
 * node updates the chosen address and re-guesses the mask from its address class. After the dialog
 * is disposed the caller reads isCancelled, getIpAddress, getListenOnly and getSubnetMask;
 * cancelled becomes false only through the OK button.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpAddressField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog for choosing the local IP address and subnet mask used by the BTS installer
 */
public class BtsInstallerConfigurationDialog extends JDialog {
    private IpAddressField ctrlSubnetMask;
    private JTextField selectedIpAddress;
    private JPanel buttonPanel;
    private JButton okButton;
    private JTree ipTree;
    private JPanel ipTreePanel;
    private JCheckBox listenOnly;
    private JScrollPane ipTreeScroll;
    private JButton cancelButton;
    private JLabel jLabel2;
    private JLabel jLabel1;
    /**
     * Built before initComponents, which installs it on ipTree.
     */
    DefaultTreeModel treeModel;
    /**
     * The currently chosen address; stays null if none was passed in and no node has been picked,
     * and getIpAddress returns it even after Cancel.
     */
    IpAddress inetAddress;


    public BtsInstallerConfigurationDialog(Frame parent,
            boolean modal,
            IpAddress inetAddress,
            boolean listenOnly,
            IpAddress subnetMask) {
        super(parent, modal);

        // populateTree must run first, because initComponents calls ipTree.setModel(treeModel).
        treeModel = new DefaultTreeModel(populateTree());
        initComponents();

        this.inetAddress = inetAddress;
        if (this.inetAddress != null) {
            selectedIpAddress.setText(this.inetAddress.toString());
        }
        this.listenOnly.setSelected(listenOnly);
        // A null mask is replaced by a guess from the address class; if inetAddress is also null,
        // guessSubnetMask clears the field instead.
        if (subnetMask == null) {
            guessSubnetMask();
        } else {
            ctrlSubnetMask.setIpAddress(subnetMask);
        }
        // Brings the mask field's enabled state in line with the checkbox just set.
        enableControls();

        // With single selection, getLastSelectedPathComponent below yields the one chosen node.
        ipTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        ipTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) ipTree.getLastSelectedPathComponent();
                // The selection can become empty, for instance when the loopback branch restores
                // an earlier selection that was itself empty.
                if (node == null) {
                    return;
                }

                try {
                    // Root and adapter nodes hold strings, so this cast throws ClassCastException,
                    // which is caught below so clicks on them are ignored.
                    IpAddress nodeInfo = (IpAddress) node.getUserObject();
                    if (nodeInfo.getInetAddress().isLoopbackAddress()) {
                        JOptionPane.showMessageDialog(BtsInstallerConfigurationDialog.this, "You can't select the loopback address", "Error", JOptionPane.ERROR_MESSAGE);
                        // Putting back the previous selection fires this listener again for that
                        // node.
                        ipTree.setSelectionPath(e.getOldLeadSelectionPath());
                    } else {
                        // Reselecting the current address leaves the text and mask alone, so a
                        // mask the user has edited is not overwritten.
                        if (!nodeInfo.equals(BtsInstallerConfigurationDialog.this.inetAddress)) {
                            selectedIpAddress.setText(nodeInfo.toString());
                            BtsInstallerConfigurationDialog.this.inetAddress = nodeInfo;
                            guessSubnetMask();
                        }
                    }
                } catch (ClassCastException ce) {
                    // Node isn't an ipAddress - do nothing
                }
            }
        });

        // Centre the dialog
        setLocationRelativeTo(parent);
    }


    /**
     * Build the network adapters tree model
     * @return A node containing all the network adapters
     */
    private DefaultMutableTreeNode populateTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Network Adapters");
        DefaultMutableTreeNode ifaceNode;
        DefaultMutableTreeNode tmpAddress;

        try {
            // First the adapters
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iface = (NetworkInterface) interfaces.nextElement();
                ifaceNode = new DefaultMutableTreeNode(iface.getDisplayName());
                root.add(ifaceNode);

                // Then the addresses on the adapter
                Enumeration addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress) addresses.nextElement();
                    tmpAddress = new DefaultMutableTreeNode(new IpAddress(address));
                    ifaceNode.add(tmpAddress);
                }
            }
        } catch (Exception e) {
            // On failure the root is still returned with whatever adapters were added before the
            // exception, and the error is shown over the owner since this dialog is not yet
            // visible.
            JOptionPane.showMessageDialog(getOwner(), "Unable to list the network adapters: " + e, "Error", JOptionPane.ERROR_MESSAGE);
        }

        return root;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        ipTreePanel = new JPanel();
        ipTreeScroll = new JScrollPane();
        ipTree = new JTree();
        buttonPanel = new JPanel();
        jLabel1 = new JLabel();
        selectedIpAddress = new JTextField();
        listenOnly = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        jLabel2 = new JLabel();
        ctrlSubnetMask = new IpAddressField();
        
        getContentPane().setLayout(new GridBagLayout());
        
        setTitle("Configure BTS Installer");
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        }
        );
        
        
        ipTreeScroll.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        ipTreeScroll.setViewportBorder(new TitledBorder("Network Adapters and IP Addresses"));
        ipTreeScroll.setPreferredSize(new Dimension(400, 200));
        ipTree.setModel(treeModel);
        ipTreeScroll.setViewportView(ipTree);
        
        ipTreePanel.add(ipTreeScroll);
        
        getContentPane().add(ipTreePanel, new GridBagConstraints());
        
        buttonPanel.setLayout(new GridBagLayout());
        
        buttonPanel.setBorder(new EmptyBorder(new Insets(2, 5, 2, 5)));
        jLabel1.setText("DHCP Server IP Address:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        buttonPanel.add(jLabel1, gridBagConstraints1);
        
        // Read-only, so the address can only be changed by selecting a tree node.
        selectedIpAddress.setEditable(false);
        selectedIpAddress.setMinimumSize(new Dimension(100, 20));
        selectedIpAddress.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1;
        buttonPanel.add(selectedIpAddress, gridBagConstraints1);
        
        listenOnly.setText("Listen Only on This Address");
        listenOnly.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                listenOnlyActionPerformed(evt);
            }
        }
        );
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        buttonPanel.add(listenOnly, gridBagConstraints1);
        
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        }
        );
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        buttonPanel.add(okButton, gridBagConstraints1);
        
        cancelButton.setText("Cancel");
        // Keeps Cancel from becoming the root pane's default button.
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        }
        );
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        buttonPanel.add(cancelButton, gridBagConstraints1);
        
        jLabel2.setText("Using This Subnet Mask:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        buttonPanel.add(jLabel2, gridBagConstraints1);
        
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        buttonPanel.add(ctrlSubnetMask, gridBagConstraints1);
        
        // Places the button panel in row 1, below the tree panel, filling its cell.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        getContentPane().add(buttonPanel, gridBagConstraints1);
        
        pack();
    }

    private void listenOnlyActionPerformed(ActionEvent evt)
    {
        enableControls();
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        // Leaves cancelled at its initial true, so the caller treats this the same as closing the
        // window.
        dispose();
    }

    private void okButtonActionPerformed(ActionEvent evt)
    {
        // Only the OK button clears cancelled before closing.
        cancelled = false;
        dispose();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }

    public boolean isCancelled() {
      return cancelled;
    }

    public IpAddress getIpAddress() {
      return inetAddress;
    }

    public boolean getListenOnly() {
        return listenOnly.isSelected();
    }

    public IpAddress getSubnetMask() {
      // Returns null when the field cannot produce an address, since any exception from it is
      // swallowed.
      IpAddress result = null;
      try {
        result = ctrlSubnetMask.getIpAddress();
      } catch (Exception e) {}
      return result;
    }

    private void enableControls() {
        // The mask is only editable in listen-only mode.
        ctrlSubnetMask.setEnabled(getListenOnly());
    }

  private void guessSubnetMask() {
    try {
      byte addr[] = inetAddress.getInetAddress().getAddress();
      if ((addr[0] & 0x80) == 0) { // Class A
        ctrlSubnetMask.setIpAddress(new IpAddress("255.0.0.0"));
      } else if ((addr[0] & 0xC0) == 0x80) { // Class B
        ctrlSubnetMask.setIpAddress(new IpAddress("255.255.0.0"));
      } else if ((addr[0] & 0xE0) == 0xC0) { // Class C
        ctrlSubnetMask.setIpAddress(new IpAddress("255.255.255.0"));
      }
    } catch (NullPointerException e) {
        // A null inetAddress clears the mask field; any other exception leaves the field
        // unchanged.
        ctrlSubnetMask.setIpAddress((IpAddress) null);
    } catch (Exception e) {
    }
  }

  /**
   * Starts true so that closing the window or pressing Cancel both count as cancelled.
   */
  boolean cancelled = true;
}
