/*
 * A dialog that edits the seven values of a Timeouts object and, when an SslConfiguration is
 * supplied, its SSL control. The constructor builds one NumericTextField per LABELS entry and then
 * copies the current values into them by index. OK copies the values back by the same index, so
 * the order of LABELS, the values array and okButtonActionPerformed must all match. Any close
 * other than OK leaves both objects untouched and the return status at RET_CANCEL.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.utils.NumericTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the installer's timeouts and, unless no SSL configuration is given (proxy mode), the SSL
 * control. The Timeouts and SslConfiguration objects are changed in place, and only on OK.
 */
public class TimeoutsDialog extends JDialog {
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    /**
     * The number of labels sets the size of fields, and their order fixes which Timeouts value
     * each row holds.
     */
    private static final String[] LABELS = {
        "Abis timeout (s):", "12.21 timeout (s):", "SW activate timeout (s):",
        "DHCP decline timeout (s):", "Shutdown timeout (s):", "Reconnect retries:",
        "SW download window:" };

    public TimeoutsDialog(Frame parent, boolean modal, Timeouts timeouts, SslConfiguration sslConfiguration) {
        super(parent, modal);
        this.timeouts = timeouts;
        this.sslConfiguration = sslConfiguration;
        initComponents();
        // The order matches LABELS: for example, index 5 is reconnect retries, which
        // okButtonActionPerformed writes back with setReconnectRetries(fields[5]).
        int[] values = { timeouts.getAbisTimeout(), timeouts.get1221Timeout(),
            timeouts.getSwactivateTimeout(), timeouts.getDhcpdeclineTimeout(),
            timeouts.getShutdownTimeout(), timeouts.getReconnectRetries(),
            timeouts.getSwDownloadWindow() };
        for (int i = 0; i < fields.length; i++) {
            fields[i].setValue(values[i]);
        }
        // Disabled, Optional and Mandatory (1, 2, 3) sit at indexes 0, 1 and 2. Unknown (0)
        // selects nothing.
        if (sslConfiguration != null) {
            sslControl.setSelectedIndex(sslConfiguration.getSslControl() - 1);
        }
        // Runs after initComponents has packed the dialog, so the centring uses its final size.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        getContentPane().setLayout(new GridBagLayout());
        setTitle("Timeouts");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Closing the window counts as Cancel.
                doClose(RET_CANCEL);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        // Row i holds the label in column 0 and the field in column 1. One constraints object
        // serves every row, because GridBagLayout copies the constraints when a component is
        // added.
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new NumericTextField();
            // Only a lower bound is set, so any non-negative value is accepted.
            fields[i].setMinValue(0);
            fields[i].setPreferredSize(new Dimension(60, 20));
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            getContentPane().add(new JLabel(LABELS[i]), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            getContentPane().add(fields[i], gridBagConstraints);
        }

        // The combo is created even without an SSL configuration, because okButtonActionPerformed
        // reads it. It is only added to the window when there is a configuration to edit.
        sslControl = new JComboBox(new String[] { "Disabled", "Optional", "Mandatory" });
        if (sslConfiguration != null) {
            gridBagConstraints.gridx = 0;
            // The SSL row goes just below the last timeout field: row 7 with the seven labels.
            gridBagConstraints.gridy = fields.length;
            getContentPane().add(new JLabel("SSL control:"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            getContentPane().add(sslControl, gridBagConstraints);
        }

        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doClose(RET_CANCEL);
            }
        });
        buttonPanel.add(cancelButton);

        gridBagConstraints = new GridBagConstraints();
        // The buttons sit one row below the SSL row (row 8) whether or not that row exists. An
        // empty GridBagLayout row takes no height.
        gridBagConstraints.gridy = fields.length + 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(buttonPanel, gridBagConstraints);
        getRootPane().setDefaultButton(okButton);

        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        timeouts.setAbisTimeout(fields[0].getValue());
        timeouts.set1221Timeout(fields[1].getValue());
        timeouts.setSwactivateTimeout(fields[2].getValue());
        timeouts.setDhcpdeclineTimeout(fields[3].getValue());
        timeouts.setShutdownTimeout(fields[4].getValue());
        timeouts.setReconnectRetries(fields[5].getValue());
        timeouts.setSwDownloadWindow(fields[6].getValue());
        // Nothing is written when no entry is selected, as after an unknown control of 0 gave
        // index -1. Selecting index 2 stores 3 (Mandatory).
        if (sslConfiguration != null && sslControl.getSelectedIndex() >= 0) {
            sslConfiguration.setSslControl(sslControl.getSelectedIndex() + 1);
        }
        doClose(RET_OK);
    }

    private void doClose(int retStatus) {
        // The status is recorded before the dialog hides, so a modal caller reads it as soon as
        // setVisible returns.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /** RET_OK (1) when closed with OK, else RET_CANCEL. */
    public int getReturnStatus() {
        return returnStatus;
    }

    private Timeouts timeouts;
    private SslConfiguration sslConfiguration;
    private NumericTextField[] fields = new NumericTextField[LABELS.length];
    private JComboBox sslControl;
    /**
     * Starts as RET_CANCEL, so every exit except OK reports Cancel.
     */
    private int returnStatus = RET_CANCEL;
}
