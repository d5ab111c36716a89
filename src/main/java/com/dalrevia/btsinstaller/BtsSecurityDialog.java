/*
 * Shows a BTS's security attributes and lets the user download a certificate or a certificate
 * revocation list (CRL) to it. When the window first opens, windowOpened runs a modal
 * BtsGetSecurityAttributesDialog. It stores the serial number, Security Possible value and
 * revocation date in fields and fills the read-only text fields. enableButtons then checks the
 * local certificate file and CRL file against those fields and enables each download button only
 * when its file passes. Each download runs its own modal dialog, then writes the value that dialog
 * returns back into the shared field and its display.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221IeHwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeHwDescription;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSecurityPossible;
import com.dalrevia.utils.StringUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

public class BtsSecurityDialog extends JDialog implements WindowListener {

    private JLabel certFileStatusCtrl;
    private JButton closeButton;
    private JTextField crlDateCtrl;
    private JTextField crlFileStatusCtrl;
    private JButton downloadCertificateButton;
    private JButton downloadCrlButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField securityPossibleCtrl;
    private JTextField serialNumberCtrl;
    private JTextField sslControlCtrl;

    /** Creates new form BtsSecurityDialog */
    public BtsSecurityDialog(Dialog parent, boolean modal, BtsConfiguration bts) {
        super(parent, modal);
        // bts is assigned first because the title and enableButtons both read it; the attributes
        // themselves are fetched only later, in windowOpened.
        this.bts = bts;
        initComponents();
        setTitle("BTS - " + bts.getIpAddressToDisplay());
        setLocationRelativeTo(parent);
        // At this point serialNumber and revocationDate are still null, so the CRL status reads
        // "Revocation Date not known." until the fetch completes.
        enableButtons();
        // The listener is added last; the windowOpened event it receives when the dialog is first
        // made visible is what starts the attribute fetch.
        addWindowListener(this);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds a two-column grid: right-aligned labels in column 0, read-only values in column 1
        // for rows 0 to 3, status lines spanning both columns in rows 5 and 8, and the buttons in
        // column 1 at rows 6, 9 and 10.
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        securityPossibleCtrl = new JTextField();
        sslControlCtrl = new JTextField();
        serialNumberCtrl = new JTextField();
        crlDateCtrl = new JTextField();
        downloadCertificateButton = new JButton();
        downloadCrlButton = new JButton();
        closeButton = new JButton();
        certFileStatusCtrl = new JLabel();
        jLabel6 = new JLabel();
        jLabel5 = new JLabel();
        crlFileStatusCtrl = new JTextField();

        getContentPane().setLayout(new GridBagLayout());

        // Closing from the title bar disposes the dialog, the same end state the Close button
        // reaches.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setText("Security Possible:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        getContentPane().add(jLabel1, gridBagConstraints);

        jLabel2.setText("SSL Control:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        getContentPane().add(jLabel2, gridBagConstraints);

        jLabel3.setText("Manufacturer Serial Number:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        getContentPane().add(jLabel3, gridBagConstraints);

        jLabel4.setText("Certificate Revocation List Date:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        getContentPane().add(jLabel4, gridBagConstraints);

        securityPossibleCtrl.setEditable(false);
        securityPossibleCtrl.setText("(not present)");
        // Only this value field has explicit sizes, so it alone guarantees the value column a
        // preferred width of at least 100 pixels.
        securityPossibleCtrl.setMinimumSize(new Dimension(60, 20));
        securityPossibleCtrl.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 0);
        getContentPane().add(securityPossibleCtrl, gridBagConstraints);

        sslControlCtrl.setEditable(false);
        sslControlCtrl.setText("(not present)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 0);
        getContentPane().add(sslControlCtrl, gridBagConstraints);

        serialNumberCtrl.setEditable(false);
        serialNumberCtrl.setText("(not present)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 0);
        getContentPane().add(serialNumberCtrl, gridBagConstraints);

        crlDateCtrl.setEditable(false);
        crlDateCtrl.setText("(not present)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 0);
        getContentPane().add(crlDateCtrl, gridBagConstraints);

        downloadCertificateButton.setText("Download Certificate");
        downloadCertificateButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                downloadCertificateButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(downloadCertificateButton, gridBagConstraints);

        downloadCrlButton.setText("Download CRL");
        downloadCrlButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                downloadCrlButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(downloadCrlButton, gridBagConstraints);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(closeButton, gridBagConstraints);

        certFileStatusCtrl.setText("(not known)");
        certFileStatusCtrl.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        getContentPane().add(certFileStatusCtrl, gridBagConstraints);

        jLabel6.setText("Certificate Download Status:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        getContentPane().add(jLabel6, gridBagConstraints);

        jLabel5.setText("CRL Download Status:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        getContentPane().add(jLabel5, gridBagConstraints);

        crlFileStatusCtrl.setEditable(false);
        crlFileStatusCtrl.setText("(not known)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        getContentPane().add(crlFileStatusCtrl, gridBagConstraints);

        // pack runs before the constructor's setLocationRelativeTo, so the dialog is centred using
        // its final packed size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void downloadCrlButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_downloadCrlButtonActionPerformed
        downloadCrl();
    }// GEN-LAST:event_downloadCrlButtonActionPerformed

    private void downloadCertificateButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_downloadCertificateButtonActionPerformed
        downloadCertificate();
    }// GEN-LAST:event_downloadCertificateButtonActionPerformed

    private void closeButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_closeButtonActionPerformed
        // Hiding and then disposing releases the window's native resources.
        setVisible(false);
        dispose();
    }// GEN-LAST:event_closeButtonActionPerformed

    /**
     * Runs when the dialog is first shown, and the modal fetch dialog blocks here until it closes.
     * Each attribute is then checked on its own. A missing value leaves its field at "(not
     * present)" and clears ok, so one failure does not stop the others from being shown. A single
     * error box reports any missing values, and the buttons are re-evaluated with the new fields.
     */
    public void windowOpened(WindowEvent e) {
        BtsGetSecurityAttributesDialog dlg = new BtsGetSecurityAttributesDialog(this, true, bts);
        dlg.setVisible(true);
        boolean ok = true;
        Gsm1221IeHwConfiguration hwConfiguration = dlg.getHwConfiguration();
        if (hwConfiguration != null) {
            Collection hwDescriptions = hwConfiguration.getHwDescriptions();
            // Exactly one hardware description is required; zero or several count as a failure and
            // leave serialNumber null.
            if (hwDescriptions != null && hwDescriptions.size() == 1) {
                Gsm1221IeHwDescription hwDescription = (Gsm1221IeHwDescription)hwDescriptions.iterator().next();
                if (hwDescription != null) {
                    serialNumber = StringUtils.testString(hwDescription.getManufacturerSerialNumber());
                    serialNumberCtrl.setText(serialNumber);
                } else {
                    ok = false;
                }
            } else {
                ok = false;
            }
        } else {
            ok = false;
        }
        securityPossible = dlg.getSecurityPossible();
        if (securityPossible != null) {
            displaySecurityPossible();
        } else {
            ok = false;
        }
        Integer sslControl = dlg.getSslControl();
        if (sslControl != null) {
            // Values other than 0, 1 or 2 match no case and show "(invalid)". This value is only
            // displayed and is not kept in a field.
            String sc = "(invalid)";
            switch (sslControl.intValue()) {
            case 0:
                sc = "Security Disabled";
                break;

            case 1:
                sc = "Security Optional";
                break;

            case 2:
                sc = "Security Mandatory";
                break;
            }
            sslControlCtrl.setText(sc);
        } else {
            ok = false;
        }
        // An empty string is a valid result meaning the BTS has no CRL, whereas null counts as a
        // failed fetch.
        revocationDate = dlg.getRevocationDate();
        if (revocationDate != null) {
            displayRevocationDate();
        } else {
            ok = false;
        }
        if (!ok) {
            JOptionPane.showMessageDialog(this, "Failed to fetch some or all of the security attributes", "BTS Security", 0);
        }
        // This must come after the fields are set, because the certificate check uses serialNumber
        // and the CRL check needs revocationDate.
        enableButtons();
    }

    /**
     * The remaining WindowListener methods exist only to satisfy the interface and do nothing.
     */
    public void windowClosing(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowActivated(WindowEvent e) {}

    public void windowDeactivated(WindowEvent e) {}

    /**
     * Allowed only while securityPossible equals 0; otherwise, including when it was never
     * fetched, an error box is shown. After the modal download dialog closes, the value it returns
     * replaces the stored one and is redisplayed. The button states are not recomputed here.
     */
    private void downloadCertificate() {
        if (securityPossible != null && securityPossible.intValue() == 0) {
            // The parser is built from the configured certificate file and the fetched serial
            // number, and supplies the second file name passed to the download dialog.
            ZipFileParser zipFileParser = new ZipFileParser(bts.getCertFilename(), serialNumber);
            BtsCertDownloadDialog dlg = new BtsCertDownloadDialog(this, true, bts, bts.getCertFilename(), zipFileParser.getSdpFilename());
            dlg.setVisible(true);
            securityPossible = dlg.getSecurityPossible();
            displaySecurityPossible();
        } else {
            JOptionPane.showMessageDialog(this, "A certificate may only be downloaded to a BTS which has a Security Possible attribute whose value is \"No Certificate\".", "ERROR", 0);
        }
    }

    /**
     * Picks the file the same way enableButtons does, through getCrlFilename. If the download
     * dialog returns a null date, displayRevocationDate leaves the shown date unchanged.
     */
    private void downloadCrl() {
        BtsCrlDownloadDialog dlg = new BtsCrlDownloadDialog(this, true, bts, getCrlFilename());
        dlg.setVisible(true);
        revocationDate = dlg.getRevocationDate();
        displayRevocationDate();
    }

    /**
     * Both buttons start disabled and are enabled only when their own check passes. For the
     * certificate, a null result from validateCertFile means valid, and any other string is shown
     * as the reason. For the CRL, the revocation date must be known, the file name non-empty and
     * the file present, and the file's timestamp must sort after the revocation date.
     */
    private void enableButtons() {
        downloadCertificateButton.setEnabled(false);
        bts.getCertFilename();
        ZipFileParser zipFileParser = new ZipFileParser(bts.getCertFilename(), serialNumber);
        String message = zipFileParser.validateCertFile();
        if (message != null) {
            certFileStatusCtrl.setText(message);
        } else {
            certFileStatusCtrl.setText("Certificate file appears valid.");
            downloadCertificateButton.setEnabled(true);
        }
        downloadCrlButton.setEnabled(false);
        if (revocationDate == null) {
            crlFileStatusCtrl.setText("Revocation Date not known.");
        } else {
            String crlFilename = getCrlFilename();
            if (crlFilename == null || crlFilename.equals("")) {
                crlFileStatusCtrl.setText("No Certificate Revocation List file name found.");
            } else {
                File file = new File(crlFilename);
                if (!file.exists()) {
                    crlFileStatusCtrl.setText("File \"" + crlFilename + "\" does not exist.");
                } else {
                    CrlFileFilter crlFileFilter = new CrlFileFilter();
                    String timestamp = crlFileFilter.getTimestamp(file);
                    // Dates are compared as strings ignoring case, so a file stamp equal to the
                    // BTS date keeps the button disabled and only a greater one enables it. An
                    // empty revocation date skips the comparison, so any existing file is
                    // accepted.
                    if (!revocationDate.equals("") && revocationDate.compareToIgnoreCase(timestamp) >= 0) {
                        crlFileStatusCtrl.setText("File timestamp is not later than Revocation Date.");
                    } else {
                        crlFileStatusCtrl.setText("Certificate Revocation List file appears valid.");
                        downloadCrlButton.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Maps the value through the Gsm1221IeIpaSecurityPossible constants, and any other value shows
     * "Certificate state unknown". Callers must ensure securityPossible is non-null, because
     * intValue is called on it directly.
     */
    private void displaySecurityPossible() {
        String sp = "Certificate state unknown";
        switch (securityPossible.intValue()) {
        case Gsm1221IeIpaSecurityPossible.NO_CERTIFICATE:
            sp = "No certificate";
            break;

        case Gsm1221IeIpaSecurityPossible.CERTIFICATE_AVAILABLE_BUT_NOT_IN_USE:
            sp = "Certificate available";
            break;

        case Gsm1221IeIpaSecurityPossible.CERTIFICATE_IN_USE:
            sp = "Certificate in use";
            break;
        }
        securityPossibleCtrl.setText(sp);
    }

    /**
     * Null leaves the text field as it was, and an empty string is shown as "(BTS has no CRL)".
     */
    private void displayRevocationDate() {
        if (revocationDate != null) {
            if (revocationDate.equals("")) {
                crlDateCtrl.setText("(BTS has no CRL)");
            } else {
                crlDateCtrl.setText(revocationDate);
            }
        }
    }

    /**
     * A file name configured on the BTS is used first. When that is null or empty, the latest file
     * CrlFileManager finds in the database's CRL directory is used instead. The result may still
     * be null or empty, which enableButtons reports.
     */
    private String getCrlFilename() {
        String crlFilename = bts.getCrlFilename();
        if (crlFilename == null || crlFilename.equals("")) {
            CrlFileManager crlFileManager = new CrlFileManager(bts.getBtsDatabase().getCrlDirectory());
            crlFilename = crlFileManager.getLatestCrlFilename();
        }
        return crlFilename;
    }

    /**
     * Null until fetched; downloadCertificate refuses to run while it is null.
     */
    private Integer securityPossible;
    /**
     * Passed to ZipFileParser along with the certificate file name, both when checking the file
     * and when downloading it.
     */
    private String serialNumber;
    /**
     * Null means not fetched, and an empty string means the BTS reported no CRL.
     */
    private String revocationDate;
    private BtsConfiguration bts;

    {
        // Instance initializers run before the constructor body, so both fields are null when the
        // constructor first calls enableButtons.
        serialNumber = null;
        revocationDate = null;
    }

}
