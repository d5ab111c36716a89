/*
 * Gathers every operation on one BTS into a three-column dialog: plain action buttons, an IP
 * configuration form pre-filled from the BTS, and a software configuration panel. Each button
 * builds the matching procedure dialog with this dialog as parent and shows it. A modal procedure
 * therefore blocks here until it ends, and each one is handed the same BtsConfiguration. The IP
 * form is read and checked only when its button is pressed. The software panel must first be
 * filled by Get SW Configuration before Set Current SW Configuration can become enabled.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.btsinstaller.cli.CliClient;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpAddressField;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Offers every action that can be run on one BTS. Each button opens the matching procedure
 * dialog, modal and parented on this dialog, and the action dialog stays open afterwards (except
 * for the CLI, which is a frame of its own).
 */
public class BtsActionDialog extends JDialog {

    /**
     * bts must be stored before initComponents runs, because the pre-filled fields and the title
     * read it; the field initialisers have already built the IP fields, the checkbox and the
     * software panel by then. Positioning comes last, once pack has given the dialog its size.
     */
    public BtsActionDialog(Frame parent, boolean modal, BtsConfiguration bts) {
        super(parent, modal);
        this.bts = bts;
        initComponents();
        setTitle("BTS Actions - " + bts.getIdentificationString());
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        // Column 0: the plain actions
        JPanel actionPanel = new JPanel(new GridBagLayout());
        addButton(actionPanel, "HW and SW Configuration...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new HwSwConfigurationDialog(BtsActionDialog.this, true, bts).show();
            }
        });
        addButton(actionPanel, "Set and/or Get NV Attributes...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BtsSetNvAttributesDialog dlg = new BtsSetNvAttributesDialog(BtsActionDialog.this, true, bts);
                // These two dialogs can abort while they are being constructed; an aborted one is
                // only disposed and is never shown.
                if (dlg.isAborted()) dlg.dispose(); else dlg.show();
            }
        });
        addButton(actionPanel, "Set Unit ID", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new BtsSetUnitIdDialog(BtsActionDialog.this, true, bts).show();
            }
        });
        addButton(actionPanel, "Software Download", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BtsSwDownloadDialog dlg = new BtsSwDownloadDialog(BtsActionDialog.this, true, bts);
                if (dlg.isAborted()) dlg.dispose(); else dlg.show();
            }
        });
        addButton(actionPanel, "Software Activation", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new BtsSwActivateDialog(BtsActionDialog.this, true, bts).show();
            }
        });
        addButton(actionPanel, "Reinitialise", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new BtsResetDialog(BtsActionDialog.this, true, bts).show();
            }
        });
        addButton(actionPanel, "Security...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new BtsSecurityDialog(BtsActionDialog.this, true, bts).show();
            }
        });
        addButton(actionPanel, "Adjust Frequency...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new AdjustOcxoDialog(BtsActionDialog.this, true, bts).show();
            }
        });
        addButton(actionPanel, "CLI...", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The modal dialog would block the CLI frame, so it goes first.
                dispose();
                new CliClient(false, bts);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Anchored to the top, so a shorter column does not drift to the vertical middle when a
        // neighbouring column is taller.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(actionPanel, gridBagConstraints);

        // Column 1: IP configuration, pre-filled from the BTS
        JPanel ipPanel = new JPanel(new GridBagLayout());
        ipPanel.setBorder(new TitledBorder("IP Configuration"));
        try {
            // If getIpAddressToUse throws, the field falls back to the BTS's configured IP
            // address.
            ctrlIpAddress.setIpAddress(bts.getIpAddressToUse());
        } catch (Exception e) {
            ctrlIpAddress.setIpAddress(bts.getIpAddress());
        }
        ctrlSubnetMask.setIpAddress(bts.getSubnetMask());
        ctrlDefaultGateway.setIpAddress(bts.getRouter());
        addRow(ipPanel, "IP Address:", ctrlIpAddress, 0);
        addRow(ipPanel, "Subnet Mask:", ctrlSubnetMask, 1);
        addRow(ipPanel, "Default Gateway:", ctrlDefaultGateway, 2);
        gridBagConstraints = new GridBagConstraints();
        // The checkbox sits on row 3, under the three address rows, and spans both the label
        // column and the field column.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        ipPanel.add(ctrlReinitialise, gridBagConstraints);
        addButton(ipPanel, "Set IP Configuration", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setIpConfiguration();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(ipPanel, gridBagConstraints);

        // Column 2: software configuration
        JPanel swPanel = new JPanel(new GridBagLayout());
        swPanel.setBorder(new TitledBorder("Software Configuration"));
        swConfigurationPanel.setEnabled(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        swPanel.add(swConfigurationPanel, gridBagConstraints);
        addButton(swPanel, "Get SW Configuration", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The dialog is modal, so show returns only after it closes, and its result can be
                // read straight away.
                BtsGetSwConfigurationDialog dlg = new BtsGetSwConfigurationDialog(BtsActionDialog.this, true, bts);
                dlg.show();
                // A false return means the fetched configuration was unusable; it brings up an
                // error but still goes on to recompute the Set button.
                if (!swConfigurationPanel.populateControls(dlg.getSwConfiguration())) {
                    JOptionPane.showMessageDialog(BtsActionDialog.this, "Unable to get a valid software configuration from the BTS",
                            "Get SW Configuration", JOptionPane.ERROR_MESSAGE);
                }
                // setSwButton is assigned further down; this listener reads it only when clicked,
                // which is after construction has finished.
                setSwButton.setEnabled(swConfigurationPanel.isChangeRequested());
            }
        });
        setSwButton = addButton(swPanel, "Set Current SW Configuration", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Sends whatever the panel currently holds, together with the BTS's
                // reset-after-switch setting.
                new BtsSetCurrentSwConfigurationDialog(BtsActionDialog.this, true, bts,
                        swConfigurationPanel.getCurrentSwConfigurationIe(), bts.getResetSwitch()).show();
            }
        });
        // Stays disabled until the panel reports a requested change; it is re-evaluated whenever
        // the panel fires an action or a fresh configuration is fetched.
        setSwButton.setEnabled(false);
        swConfigurationPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setSwButton.setEnabled(swConfigurationPanel.isChangeRequested());
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(swPanel, gridBagConstraints);

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Column 2 with a relative gridy puts Close below the software panel, aligned to the right
        // edge.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(closeButton, gridBagConstraints);

        pack();
    }

    /**
     * Adds a button at the foot of column 0 of the panel, stretched to the column's width.
     */
    private JButton addButton(JPanel panel, String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Spanning two columns lets the button stretch across both the label column and the field
        // column of the IP panel.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panel.add(button, gridBagConstraints);
        // Returned so the caller can keep the button and enable or disable it later, as is done
        // with setSwButton.
        return button;
    }

    /**
     * Puts a label and its field side by side on the given row; because gridx is left relative,
     * the field follows the label in the next column.
     */
    private void addRow(JPanel panel, String label, IpAddressField field, int row) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), gridBagConstraints);
        panel.add(field, gridBagConstraints);
    }

    /**
     * All three fields are read before anything is sent, so one bad entry stops the whole change.
     * For example, if the subnet mask cannot be parsed, it throws, its message is shown under
     * Invalid IP Configuration, and no procedure dialog opens.
     */
    private void setIpConfiguration() {
        IpAddress ip, mask, gw;
        try {
            ip = ctrlIpAddress.getIpAddress();
            mask = ctrlSubnetMask.getIpAddress();
            gw = ctrlDefaultGateway.getIpAddress();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Invalid IP Configuration", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The Reinitialise tick is passed to the procedure dialog along with the three addresses.
        new BtsSetIpConfiguration(this, true, bts, ip, mask, gw, ctrlReinitialise.isSelected()).show();
    }

    /**
     * The BTS that every action targets; each procedure dialog is given this same object.
     */
    private BtsConfiguration bts;
    private IpAddressField ctrlIpAddress = new IpAddressField();
    private IpAddressField ctrlSubnetMask = new IpAddressField();
    private IpAddressField ctrlDefaultGateway = new IpAddressField();
    private JCheckBox ctrlReinitialise = new JCheckBox("Reinitialise");
    /**
     * Filled only by Get SW Configuration; its change state decides whether setSwButton is
     * enabled.
     */
    private SwConfigurationPanel swConfigurationPanel = new SwConfigurationPanel();
    /**
     * Null until initComponents creates it.
     */
    private JButton setSwButton;
}
