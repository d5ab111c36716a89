/*
 * A password prompt: the constructor builds the form, and the caller shows the dialog and reads
 * getPassword once it has been hidden. OK, Cancel and the window's close box all go through
 * doClose, which records the result before it hides and disposes the dialog. The stored value is
 * therefore fixed at the moment the dialog goes away.
 */
package com.dalrevia.btsinstaller;

import java.awt.Frame;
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
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the password that unlocks the security dongle. getPassword returns null unless the
 * dialog was closed with OK.
 */
public class PasswordDialog extends JDialog {

    public PasswordDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        passwordField = new JPasswordField(20);
        getContentPane().setLayout(new GridBagLayout());
        setTitle("Security Password");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Closing through the window frame counts as Cancel, so the password stays null.
                doClose(null);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(new JLabel("Password:"), gridBagConstraints);
        getContentPane().add(passwordField, gridBagConstraints);

        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The field's char array becomes a String here, so even an empty field gives a
                // non-null result and the caller can still tell OK from Cancel.
                doClose(new String(passwordField.getPassword()));
            }
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doClose(null);
            }
        });
        buttonPanel.add(cancelButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(buttonPanel, gridBagConstraints);
        // Pressing Enter in the password field fires OK, because it is the root pane's default
        // button.
        getRootPane().setDefaultButton(okButton);

        pack();
    }

    private void doClose(String password) {
        // Set before setVisible(false), so a modal caller whose setVisible(true) returns already
        // sees the result.
        this.password = password;
        setVisible(false);
        dispose();
    }

    /** The password entered, or null if the dialog was cancelled. */
    public String getPassword() {
        return password;
    }

    private JPasswordField passwordField;
    private String password;
}
