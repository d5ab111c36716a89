/*
 * Reads the three stored settings into an address field, a port field limited to 0..65535 and a
 * security combo, and lays them out in a three-row grid. Nothing is stored until onOk. onOk writes
 * the settings only once the address can be read back; otherwise it shows the error and leaves the
 * dialog open.
 */
package com.dalrevia.btsinstaller.cli;

import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSoipConnection;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpAddressField;
import com.dalrevia.utils.NumericTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edits the CLI proxy settings that CliClient sends with the CLI proxy test: address, port and
 * security, kept in the user preferences node "com.dalrevia.btsinstaller" as cliipaddress, cliport
 * and clisecurity. OK stores them; Cancel drops the changes.
 */
@SuppressWarnings("serial")
public class CliOptionsDialog extends JDialog {

    public CliOptionsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, "CLI Proxy Options", modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        try {
            ipAddressField.setIpAddress(new IpAddress(prefs.get("cliipaddress", "0.0.0.0")));
        } catch (Exception e) {
            ipAddressField.setIpAddress(null);
        }
        portField.setMinValue(0);
        portField.setMaxValue(65535);
        portField.setValue(prefs.getInt("cliport", 0));
        portField.setColumns(6);
        // The stored int is used directly as the combo index. When nothing is stored, the
        // SECURITY_SECURE constant is used as the index.
        securityCombo.setSelectedIndex(prefs.getInt("clisecurity", Gsm1221IeIpaSoipConnection.SECURITY_SECURE));
        // Labels go in column 0 and fields in column 1, on rows 0 to 2. The buttons take row 3.
        place(new JLabel("CLI proxy address (0.0.0.0 = default):"), 0, 0);
        place(ipAddressField, 1, 0);
        place(new JLabel("CLI proxy port (0 = default):"), 0, 1);
        place(portField, 1, 1);
        place(new JLabel("Security:"), 0, 2);
        place(securityCombo, 1, 2);

        JPanel buttons = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOk();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel only disposes the dialog, so the preferences keep their earlier values.
                dispose();
            }
        });
        buttons.add(okButton);
        buttons.add(cancelButton);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        getContentPane().add(buttons, gbc);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(parent);
    }

    private void onOk() {
        try {
            // Any exception from reading or formatting the address, including a null address, ends
            // OK before any key is written, and the dialog stays open for correction.
            prefs.put("cliipaddress", ipAddressField.getIpAddress().toString());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Invalid Address", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The field's bounds keep the stored port within 0..65535.
        prefs.putInt("cliport", portField.getValue());
        // The selected index is stored as it is, so the next constructor call restores the same
        // entry.
        prefs.putInt("clisecurity", securityCombo.getSelectedIndex());
        dispose();
    }

    private void place(java.awt.Component c, int x, int y) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(c, gbc);
    }

    /**
     * A per-user preferences node, so each operating-system user keeps separate proxy settings.
     */
    private Preferences prefs = Preferences.userRoot().node("com.dalrevia.btsinstaller");
    private IpAddressField ipAddressField = new IpAddressField();
    private NumericTextField portField = new NumericTextField();
    /** The index is the stored value: 0 default, 1 secure, 2 insecure. */
    private JComboBox securityCombo = new JComboBox(new String[] { "Default", "Secure", "Insecure" });
}
