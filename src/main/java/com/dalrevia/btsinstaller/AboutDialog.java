/*
 * Builds a small dialog that stacks three lines of text and an OK button in one column, centred on
 * the parent frame; pressing OK or closing the window disposes it.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.utils.JavaRuntimeVersion;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * Shows the program name, the Java version it runs on and the serial number of the installer's
 * security certificate (or why there is none).
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame parent, String certificateSerial, boolean modal) {
        super(parent, modal);
        setTitle("About BTS Installer");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // All four components share one constraints object with gridx fixed at 0 and gridy left
        // relative, so each one lands on the row below the one before; add keeps its own copy of
        // the constraints, so reusing the object is harmless.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        getContentPane().add(new JLabel("BTS Installer"), gridBagConstraints);
        getContentPane().add(new JLabel("Java version: " + new JavaRuntimeVersion()), gridBagConstraints);
        getContentPane().add(new JLabel("Certificate serial number: " + certificateSerial), gridBagConstraints);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(okButton, gridBagConstraints);
        // Pressing Enter anywhere in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);

        // Sizes the dialog before centring it, because setLocationRelativeTo works from the
        // current size.
        pack();
        setLocationRelativeTo(parent);
    }
}
