/*
 * Collects a first IP address and a count of consecutive addresses from the user, for adding to an
 * address pool. initComponents builds a two-row form with OK and Cancel below it. The caller shows
 * the dialog, then reads getReturnStatus, and reads getIpAddress and getCount only after RET_OK.
 * OK, Cancel and the window's close box all end in doClose, which records the status and disposes
 * the window; OK does so only once the address field yields an address.
 */
package com.dalrevia.dhcp;

import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpAddressField;
import com.dalrevia.utils.NumericTextField;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks for a first IP address and a count of consecutive addresses to add to the pool.
 */
public class IpAddressPoolAddDialog extends JDialog {

    public static final int RET_CANCEL = 0;

    public static final int RET_OK = 1;

    public IpAddressPoolAddDialog(Dialog parent, boolean modal) {

        super(parent, modal);
        initComponents();
        // Runs after initComponents has called pack, so the window already has its final size when
        // it is centred on the parent.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        ipAddressField = new IpAddressField();
        countField = new NumericTextField();
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        getContentPane().setLayout(new GridBagLayout());

        setTitle("Add IP Addresses");
        // Closing with the window's close box counts as Cancel.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {

                doClose(RET_CANCEL);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        getContentPane().add(new JLabel("First IP address:"), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        getContentPane().add(ipAddressField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        getContentPane().add(new JLabel("Number of addresses:"), gridBagConstraints);
        // Caps the count at 256 and starts it at 1.
        countField.setMaxValue(256);
        countField.setValue(1);
        countField.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints.gridx = 1;
        getContentPane().add(countField, gridBagConstraints);

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                doClose(RET_CANCEL);
            }
        });
        buttonPanel.add(cancelButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(buttonPanel, gridBagConstraints);
        // Lets Enter trigger OK, including its address check.
        getRootPane().setDefaultButton(okButton);

        pack();
    }

    /**
     * Keeps the dialog open, with a message, while the IP address is invalid.
     */
    private void okButtonActionPerformed(ActionEvent evt) {

        try {
            // An address the field cannot parse throws here, and the exception's own message is
            // what the user sees. In that case ipAddress and count keep their earlier values.
            ipAddress = ipAddressField.getIpAddress();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Invalid IP Address", JOptionPane.ERROR_MESSAGE);
            return;
        }
        count = countField.getValue();
        doClose(RET_OK);
    }

    private void doClose(int retStatus) {

        // The status is stored before the window is hidden, so a caller whose modal setVisible has
        // just returned reads the final value.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /** RET_OK (1) when closed with OK, else RET_CANCEL. */
    public int getReturnStatus() {

        return returnStatus;
    }

    public IpAddress getIpAddress() {

        return ipAddress;
    }

    public int getCount() {

        return count;
    }

    private IpAddressField ipAddressField;

    private NumericTextField countField;

    private IpAddress ipAddress;

    private int count;

    /**
     * Stays RET_CANCEL unless OK gets past the address check.
     */
    private int returnStatus = RET_CANCEL;

}
