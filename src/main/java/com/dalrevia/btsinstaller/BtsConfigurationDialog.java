/*
 * Edits one BTS configuration, or the database's default configuration, as a tabbed form of
 * checkboxes and fields pre-filled from the BTS getters. Rows are added through row, which records
 * in governors the switch that governs each component. enableControls walks that map once after
 * construction and again on every switch click. OK runs save, which checks the location and parses
 * the address fields before writing the controls back through the setters, then closes with
 * RET_OK. Cancel or closing the window closes with RET_CANCEL, and getReturnStatus reports the
 * result to the caller.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.sdp.SdpFileParser;
import com.dalrevia.sdp.SdpFileParserCache;
import com.dalrevia.sdp.SwDescriptionsDialog;
import com.dalrevia.utils.FilenameField;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpAddressField;
import com.dalrevia.utils.MacAddressField;
import com.dalrevia.utils.NumericTextField;
import com.dalrevia.utils.Percentage;
import com.dalrevia.utils.PercentageField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for editing a BTS configuration, or the default configuration the BTSs inherit from:
 * every attribute the configuration file holds, one tab per group. Each control shows the
 * effective value, the BTS's own or the inherited one. OK writes the controls back through the
 * BtsConfiguration setters; a setter given the value the attribute already resolves to does
 * nothing, so only real changes mark the BTS, and so the database, dirty. A switch in the left
 * column enables the control to its right, and the rows that name it as their parent.
 */
public class BtsConfigurationDialog extends JDialog
{
    /**
     * Return codes that the caller reads through getReturnStatus once the dialog has closed.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    public BtsConfigurationDialog(Frame parent, boolean modal, BtsConfiguration bts)
    {
        super(parent, modal);
        this.bts = bts;
        database = bts.getBtsDatabase();
        // This is an identity comparison: the dialog treats the configuration as the default only
        // when it is the very object the database holds as its default, not an equal copy.
        isDefault = (bts == database.getDefaultConfiguration());
        initComponents();
        // Runs once after every row exists, so the starting enabled states match the starting
        // checkbox values; until this call every control is enabled.
        enableControls();
        setLocationRelativeTo(parent);
    }

    private void initComponents()
    {
        setTitle(isDefault ? "Default BTS Configuration" : "BTS Configuration");
        // Closing the window counts as Cancel, so nothing is saved.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                doClose(RET_CANCEL);
            }
        });
        JTabbedPane tabs = new JTabbedPane();

        JPanel tab = tab(tabs, "BTS");
        // The default configuration has no location of its own: its file section has no name.
        row(tab, "Location:", null, location = new JTextField(bts.getLocation(), 20));
        // location is added with no parent switch, so enableControls never touches it and this
        // setting stays in force.
        location.setEnabled(!isDefault);
        row(tab, "MAC address:", null, macAddress = new MacAddressField());
        macAddress.setMacAddress(bts.getMacAddress());
        row(tab, "IP address:", null, ipAddress = ip(bts.getIpAddress()));

        tab = tab(tabs, "DHCP");
        // enableDhcp is a top-level switch: with no parent it is never a key in governors and
        // stays enabled, while the three rows under it follow its tick.
        row(tab, enableDhcp = new JCheckBox("Configure by DHCP", bts.getEnableDhcp()), null);
        row(tab, "Subnet mask:", enableDhcp, subnetMask = ip(bts.getSubnetMask()));
        row(tab, "Router:", enableDhcp, router = ip(bts.getRouter()));
        // The lease time field is bounded from 0 to Integer.MAX_VALUE seconds.
        row(tab, "IP lease time (s):", enableDhcp, leaseTime = num(bts.getIpLeaseTime(), Integer.MAX_VALUE));

        tab = tab(tabs, "Unit ID");
        row(tab, enableUnitId = new JCheckBox("Configure unit ID", bts.getEnableUnitId()), null);
        row(tab, "Unit ID:", enableUnitId, unitId = new UnitIdField());
        unitId.setUnitId(bts.getUnitId());
        row(tab, "New unit ID:", enableUnitId, newUnitId = new UnitIdField());
        // getAttributeWanted returns an untyped value, hence the cast; save writes the value back
        // through setAttributeWanted with the same key.
        newUnitId.setUnitId((Gsm1221UnitId)bts.getAttributeWanted(BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID));
        row(tab, resetBtsUnitId = new JCheckBox("Reset BTS afterwards", bts.getResetBtsUnitId()), enableUnitId);

        tab = tab(tabs, "NVRAM");
        row(tab, enableNvram = new JCheckBox("Configure NVRAM", bts.getEnableNvram()), null);
        // A checkbox with nothing to its right spans the whole row; here enableNvram governs it,
        // so it is usable only while NVRAM is ticked.
        row(tab, sendLocation = new JCheckBox("Send location (BTS tab)", bts.getSendLocation()), enableNvram);
        // A switch with a field on its right governs that field itself: unitName is enabled only
        // while both sendUnitName and enableNvram are ticked.
        row(tab, sendUnitName = new JCheckBox("Send unit name:", bts.getSendUnitName()), enableNvram,
            unitName = new JTextField(bts.getUnitName(), 20));
        row(tab, sendPrimaryOml = new JCheckBox("Send primary OML configuration", bts.getSendPrimaryOmlConfig()), enableNvram);
        // The OML count is bounded from 0 to 2, matching the two address-and-port rows below; the
        // port fields are bounded from 0 to 65535.
        row(tab, "Number of primary OMLs:", sendPrimaryOml, primaryOmlListLength = num(bts.getPrimaryOmlListLength(), 2));
        row(tab, "Primary OML 1 IP address, port:", sendPrimaryOml, primaryOmlIp = ip(bts.getPrimaryOmlIpAddress()),
            primaryOmlPort = num(bts.getPrimaryOmlTcpPort(), 65535));
        row(tab, "Primary OML 2 IP address, port:", sendPrimaryOml, primaryOmlIp2 = ip(bts.getPrimaryOmlIpAddress2()),
            primaryOmlPort2 = num(bts.getPrimaryOmlTcpPort2(), 65535));
        // The fallback timeout is capped at Short.MAX_VALUE, which is 32767.
        row(tab, sendFbTimeout = new JCheckBox("Send primary OML fallback timeout:", bts.getSendPrimaryOmlFbTimeout()), enableNvram,
            fbTimeout = num(bts.getPrimaryOmlFbTimeout(), Short.MAX_VALUE));
        // The configuration file holds no secondary OML port, so it is not offered.
        row(tab, sendSecondaryOml = new JCheckBox("Send secondary OML IP address:", bts.getSendSecondaryOmlConfig()), enableNvram,
            secondaryOmlIp = ip(bts.getSecondaryOmlIpAddress()));

        tab = tab(tabs, "SNMP");
        // sendSnmp is on its own tab but hangs off enableNvram, so the chain for community runs
        // sendCommunity, then sendSnmp, then enableNvram; unticking NVRAM disables the whole SNMP
        // tab.
        row(tab, sendSnmp = new JCheckBox("Send SNMP configuration (needs NVRAM)", bts.getSendSnmpConfiguration()), enableNvram);
        row(tab, sendCommunity = new JCheckBox("Send community string:", bts.getSendSnmpCommunityString()), sendSnmp,
            community = new JTextField(bts.getSnmpCommunityString(), 20));
        row(tab, sendTrapAddress = new JCheckBox("Send trap address:", bts.getSendSnmpTrapAddress()), sendSnmp,
            trapAddress = ip(bts.getSnmpTrapAddress()));
        row(tab, sendTrapPort = new JCheckBox("Send trap port:", bts.getSendSnmpTrapPort()), sendSnmp,
            trapPort = num(bts.getSnmpTrapPort(), 65535));
        row(tab, sendManagerAddress = new JCheckBox("Send manager address:", bts.getSendSnmpManagerAddress()), sendSnmp,
            managerAddress = ip(bts.getSnmpManagerAddress()));
        row(tab, sendContact = new JCheckBox("Send system contact:", bts.getSendSnmpSystemContact()), sendSnmp,
            contact = new JTextField(bts.getSnmpSystemContact(), 20));

        tab = tab(tabs, "NV Flags");
        row(tab, sendNvFlags = new JCheckBox("Send NV configuration flags (needs NVRAM)", bts.getSendNvConfigFlags()), enableNvram);
        JPanel header = new JPanel(new GridLayout(1, 3));
        header.add(new JLabel("Not set", SwingConstants.CENTER));
        header.add(new JLabel("Off", SwingConstants.CENTER));
        header.add(new JLabel("On", SwingConstants.CENTER));
        // An empty label keeps the header in line with the radio-button column; sendNvFlags
        // governs both the label and the header, as it does the flag rows.
        row(tab, "", sendNvFlags, header);
        // The getters must be listed in FLAG_NAMES order, which skips F4 to F6 and F8; save writes
        // flags[0] to flags[9] back to the setters in that same order.
        NvConfigFlagValue[] flagValues = { bts.getF1(), bts.getF2(), bts.getF3(), bts.getF7(), bts.getF9(),
                                           bts.getF10(), bts.getF11(), bts.getF12(), bts.getF13(), bts.getF14() };
        // flags is sized from FLAG_NAMES, which has ten entries, the same number as flagValues.
        for (int i = 0; i < flags.length; i++) {
            row(tab, FLAG_NAMES[i], sendNvFlags, flags[i] = new FlagButtonGroup());
            flags[i].setFlag(flagValues[i]);
            // As wide as the header, so each button sits under its heading.
            flags[i].setPreferredSize(new Dimension(header.getPreferredSize().width, flags[i].getPreferredSize().height));
        }

        tab = tab(tabs, "Alarm Thresholds");
        row(tab, sendAlarms = new JCheckBox("Send alarm threshold list (needs NVRAM)", bts.getSendAlarmThresholdList()), enableNvram);
        // In THRESHOLD_NAMES order, lower bound then upper bound for each quantity; save maps
        // thresholds[0] to thresholds[7] back to the matching setters in the same order.
        Percentage[] thresholdValues = { bts.getInputVoltageLower(), bts.getInputVoltageUpper(),
                                         bts.getInternalTempLower(), bts.getInternalTempUpper(),
                                         bts.getInputCurrentLower(), bts.getInputCurrentUpper(),
                                         bts.getInputPowerLower(), bts.getInputPowerUpper() };
        for (int i = 0; i < thresholds.length; i++) {
            row(tab, THRESHOLD_NAMES[i], sendAlarms, thresholds[i] = new PercentageField());
            thresholds[i].setPercentage(thresholdValues[i]);
        }

        tab = tab(tabs, "Download");
        // Top-level switch for the Download tab; every later row on this tab names it as parent.
        row(tab, enableDownload = new JCheckBox("Download", bts.getEnableDownload()), null);
        row(tab, "Download what:", enableDownload, downloadWhat = new JComboBox<String>(
            new String[] { "Code file", "Certificate chain", "Certificate revocation list", "Switch settings" }));
        // The index stored in the BTS selects the combo entry, so the order of these four strings
        // is what gives each stored number its meaning.
        downloadWhat.setSelectedIndex(bts.getDownloadWhat());
        JButton swButton = new JButton("Software...");
        swButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                showSwDescriptions();
            }
        });
        // The code file row ends with the Software button, which lists the contents of whatever
        // filename is typed at the moment it is pressed.
        row(tab, "Code file:", enableDownload, codeFile = file(bts.getCodeFilename(), database.getSdpDirectory()), swButton);
        codeFile.setFileFilter("sdp", "Software Download Packages (*.sdp)");
        // makeDefault and the reset and switch boxes have nothing to their right, so each spans
        // its own row under enableDownload.
        row(tab, makeDefault = new JCheckBox("Make the code the default", bts.getMakeDefault()), enableDownload);
        row(tab, resetBtsCode = new JCheckBox("Reset BTS after the code", bts.getResetBtsCode()), enableDownload);
        row(tab, "Certificate file:", enableDownload, certFile = file(bts.getCertFilename(), database.getCertDirectory()));
        certFile.setFileFilter("zip", "Certificate Files (*.zip)");
        row(tab, resetBtsCert = new JCheckBox("Reset BTS after the certificates", bts.getResetBtsCert()), enableDownload);
        row(tab, "CRL file:", enableDownload, crlFile = file(bts.getCrlFilename(), database.getCrlDirectory()));
        crlFile.setFileFilter(new CrlFileFilter());
        row(tab, resetBtsCrl = new JCheckBox("Reset BTS after the CRL", bts.getResetBtsCrl()), enableDownload);
        row(tab, switchBackhaul = new JCheckBox("Switch backhaul software", bts.getSwitchBackhaul()), enableDownload);
        row(tab, switchTrx = new JCheckBox("Switch TRX software", bts.getSwitchTrx()), enableDownload);
        row(tab, resetSwitch = new JCheckBox("Reset BTS after the switch", bts.getResetSwitch()), enableDownload);

        getContentPane().add(tabs, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                doClose(RET_CANCEL);
            }
        });
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter in any field triggers OK.
        getRootPane().setDefaultButton(okButton);

        pack();
    }

    /**
     * Each tab is a separate GridBagLayout panel, so row placement starts again at the top of
     * every tab.
     */
    private JPanel tab(JTabbedPane tabs, String title)
    {
        JPanel tab = new JPanel(new GridBagLayout());
        tab.setBorder(new EmptyBorder(5, 5, 5, 5));
        tabs.addTab(title, tab);
        return tab;
    }

    /**
     * Wraps the text in a label for the left side; a label is never a switch, so the given parent
     * governs the whole row.
     */
    private void row(JPanel tab, String label, JCheckBox parent, JComponent... right)
    {
        row(tab, new JLabel(label), parent, right);
    }

    /**
     * Adds one row: the left component, then the right ones, the last taking the rest of the row.
     * Everything in the row is governed by parent, except that a switch on the left governs the
     * components to its right.
     */
    private void row(JPanel tab, JComponent left, JCheckBox parent, JComponent... right)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        // With nothing to its right, the left component ends the row itself; otherwise it takes
        // one cell and the last right-hand component ends the row.
        if (right.length == 0) {
            c.gridwidth = GridBagConstraints.REMAINDER;
        }
        tab.add(left, c);
        if (parent != null) {
            // A switch on the left is itself governed by the outer parent, which makes the
            // switches form chains that isOn can climb from a field to its switch and on to that
            // switch's own switch.
            governors.put(left, parent);
        }
        if (left instanceof JCheckBox) {
            ((JCheckBox)left).addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    enableControls();
                }
            });
            // From here on, parent is the row's own switch, so the right-hand components hang off
            // it instead of the outer parent.
            parent = (JCheckBox)left;
        }
        for (int i = 0; i < right.length; i++) {
            // Earlier components on the row keep a gridwidth of 1. For example, in a row of label,
            // IP field and port, only the port gets REMAINDER, so the next row starts afresh.
            if (i == right.length - 1) {
                c.gridwidth = GridBagConstraints.REMAINDER;
            }
            tab.add(right[i], c);
            // On a row with no switch and no parent, the right-hand components stay out of
            // governors, like the BTS tab fields, and are always enabled.
            if (parent != null) {
                governors.put(right[i], parent);
            }
        }
    }

    private IpAddressField ip(IpAddress value)
    {
        IpAddressField field = new IpAddressField();
        field.setIpAddress(value);
        return field;
    }

    private NumericTextField num(int value, int max)
    {
        NumericTextField field = new NumericTextField();
        field.setMinValue(0);
        field.setMaxValue(max);
        field.setColumns(8);
        field.setValue(value);
        return field;
    }

    private FilenameField file(String value, java.io.File directory)
    {
        FilenameField field = new FilenameField();
        field.setText(value);
        // Browsing starts in the folder the database holds for this kind of file, which save
        // updates.
        field.setCurrentDirectory(directory);
        // Only the width is forced, to 350 pixels; the field keeps its natural height.
        field.setPreferredSize(new Dimension(350, field.getPreferredSize().height));
        return field;
    }

    /**
     * A control is enabled while its switch, and every switch above that one, is ticked.
     */
    private void enableControls()
    {
        // Top-level switches are never keys in governors, so they stay enabled; every other
        // control is re-evaluated on each call.
        for (Map.Entry<JComponent, JCheckBox> entry : governors.entrySet()) {
            entry.getKey().setEnabled(isOn(entry.getValue()));
        }
    }

    private boolean isOn(JCheckBox sw)
    {
        // The recursion ends at a switch with no parent. For example, community is enabled only if
        // sendCommunity, sendSnmp and enableNvram are all ticked; if any one is clear, the result
        // is false.
        JCheckBox parent = governors.get(sw);
        return sw.isSelected() && (parent == null || isOn(parent));
    }

    /**
     * Lists the software in the code file: a content id of 0 is a package, whose items are walked
     * in turn.
     */
    private void showSwDescriptions()
    {
        String filename = codeFile.getText();
        SwDescriptionsDialog dlg = new SwDescriptionsDialog(this, true);
        try {
            // The cache hands out a parser for each filename; releasing it in finally pairs each
            // successful get with a release, even if walking the items throws.
            SdpFileParser fp = SdpFileParserCache.getInstance().getSdpFileParser(filename);
            try {
                addSwDescriptions(dlg, fp);
            } finally {
                SdpFileParserCache.getInstance().releaseSdpFileParser(filename);
            }
            // Shown only after the release, so the parser is not held while the user reads the
            // list.
            dlg.setVisible(true);
        } catch (Exception e) {
            // On any failure, including a missing or unreadable file, the unused dialog is
            // discarded and the filename is reported with the exception message.
            dlg.dispose();
            JOptionPane.showMessageDialog(this, "Cannot read '" + filename + "': " + e.getMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void addSwDescriptions(SwDescriptionsDialog dlg, SdpFileParser fp)
    {
        // A package node calls this method again for each of its children; every other node adds
        // one entry holding its content id, part number and version.
        short contentId = fp.sdpGetSdpContentId();
        if (contentId == 0) {
            short items = fp.sdpGetNumItems();
            // The item count and the index are shorts, matching what the parser returns and
            // accepts.
            for (short i = 0; i < items; i++) {
                addSwDescriptions(dlg, fp.sdpItemGetChildFromIndex(i));
            }
        } else {
            dlg.add(contentId, fp.sdpGetSwPartNumber(), fp.sdpGetSdpVersionId());
        }
    }

    private void okButtonActionPerformed(ActionEvent evt)
    {
        try {
            save();
            // The dialog closes only if save completed; after an exception it stays open so the
            // value can be corrected.
            doClose(RET_OK);
        } catch (Exception e) {
            // Nothing has been written yet: every value that can fail is read before the first set.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Invalid Value", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes every control back. The setters ignore a value equal to the one the attribute
     * already resolves to, so only changes are stored and reported.
     */
    private void save() throws Exception
    {
        // A location made only of spaces trims to empty and is refused; the default configuration
        // is exempt because its location field is disabled.
        if (!isDefault && location.getText().trim().equals("")) {
            throw new Exception("The BTS needs a location.");
        }
        // These eight address parses are done ahead of the setters, while the other fields are
        // read inline as each setter is called.
        IpAddress ip = ipAddress.getIpAddress();
        IpAddress mask = subnetMask.getIpAddress();
        IpAddress gateway = router.getIpAddress();
        IpAddress omlIp = primaryOmlIp.getIpAddress();
        IpAddress omlIp2 = primaryOmlIp2.getIpAddress();
        IpAddress secondaryIp = secondaryOmlIp.getIpAddress();
        IpAddress trapIp = trapAddress.getIpAddress();
        IpAddress managerIp = managerAddress.getIpAddress();

        if (!isDefault) {
            // The default configuration's location is never written, so its unnamed section stays
            // as it is.
            bts.setLocation(location.getText());
        }
        bts.setMacAddress(macAddress.getMacAddress());
        bts.setIpAddress(ip);
        bts.setEnableDhcp(enableDhcp.isSelected());
        bts.setSubnetMask(mask);
        bts.setRouter(gateway);
        bts.setIpLeaseTime(leaseTime.getValue());

        bts.setEnableUnitId(enableUnitId.isSelected());
        // setUnitId also sets the new unit id, so it is called only for a real change, and the
        // new unit id is put back afterwards when it differs.
        if (!unitId.getUnitId().equals(bts.getUnitId())) {
            bts.setUnitId(unitId.getUnitId());
        }
        bts.setAttributeWanted(BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID, newUnitId.getUnitId());
        bts.setResetBtsUnitId(resetBtsUnitId.isSelected());

        bts.setEnableNvram(enableNvram.isSelected());
        bts.setSendLocation(sendLocation.isSelected());
        bts.setSendUnitName(sendUnitName.isSelected());
        bts.setUnitName(unitName.getText());
        bts.setSendPrimaryOmlConfig(sendPrimaryOml.isSelected());
        bts.setPrimaryOmlListLength(primaryOmlListLength.getValue());
        bts.setPrimaryOmlIpAddress(omlIp);
        bts.setPrimaryOmlTcpPort(primaryOmlPort.getValue());
        bts.setPrimaryOmlIpAddress2(omlIp2);
        bts.setPrimaryOmlTcpPort2(primaryOmlPort2.getValue());
        bts.setSendPrimaryOmlFbTimeout(sendFbTimeout.isSelected());
        bts.setPrimaryOmlFbTimeout(fbTimeout.getValue());
        bts.setSendSecondaryOmlConfig(sendSecondaryOml.isSelected());
        bts.setSecondaryOmlIpAddress(secondaryIp);

        bts.setSendSnmpConfiguration(sendSnmp.isSelected());
        bts.setSendSnmpCommunityString(sendCommunity.isSelected());
        bts.setSnmpCommunityString(community.getText());
        bts.setSendSnmpTrapAddress(sendTrapAddress.isSelected());
        bts.setSnmpTrapAddress(trapIp);
        bts.setSendSnmpTrapPort(sendTrapPort.isSelected());
        bts.setSnmpTrapPort(trapPort.getValue());
        bts.setSendSnmpManagerAddress(sendManagerAddress.isSelected());
        bts.setSnmpManagerAddress(managerIp);
        bts.setSendSnmpSystemContact(sendContact.isSelected());
        bts.setSnmpSystemContact(contact.getText());

        bts.setSendNvConfigFlags(sendNvFlags.isSelected());
        bts.setF1(flags[0].getFlag());
        bts.setF2(flags[1].getFlag());
        bts.setF3(flags[2].getFlag());
        bts.setF7(flags[3].getFlag());
        bts.setF9(flags[4].getFlag());
        bts.setF10(flags[5].getFlag());
        bts.setF11(flags[6].getFlag());
        bts.setF12(flags[7].getFlag());
        bts.setF13(flags[8].getFlag());
        bts.setF14(flags[9].getFlag());

        bts.setSendAlarmThresholdList(sendAlarms.isSelected());
        bts.setInputVoltageLower(thresholds[0].getPercentage());
        bts.setInputVoltageUpper(thresholds[1].getPercentage());
        bts.setInternalTempLower(thresholds[2].getPercentage());
        bts.setInternalTempUpper(thresholds[3].getPercentage());
        bts.setInputCurrentLower(thresholds[4].getPercentage());
        bts.setInputCurrentUpper(thresholds[5].getPercentage());
        bts.setInputPowerLower(thresholds[6].getPercentage());
        bts.setInputPowerUpper(thresholds[7].getPercentage());

        bts.setEnableDownload(enableDownload.isSelected());
        // Stored as the combo index, from 0 to 3, in the order the entries were listed.
        bts.setDownloadWhat(downloadWhat.getSelectedIndex());
        bts.setCodeFilename(codeFile.getText());
        bts.setMakeDefault(makeDefault.isSelected());
        bts.setResetBtsCode(resetBtsCode.isSelected());
        bts.setCertFilename(certFile.getText());
        bts.setResetBtsCert(resetBtsCert.isSelected());
        bts.setCrlFilename(crlFile.getText());
        bts.setResetBtsCrl(resetBtsCrl.isSelected());
        bts.setSwitchBackhaul(switchBackhaul.isSelected());
        bts.setSwitchTrx(switchTrx.isSelected());
        bts.setResetSwitch(resetSwitch.isSelected());

        // The folders last browsed are where the next dialog starts.
        database.setSdpDirectory(codeFile.getCurrentDirectory());
        database.setCertDirectory(certFile.getCurrentDirectory());
        database.setCrlDirectory(crlFile.getCurrentDirectory());
    }

    private void doClose(int retStatus)
    {
        // Set before dispose, so a caller that was blocked in a modal show reads the right status
        // once show returns.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * @return RET_OK if the dialog was closed with OK, otherwise RET_CANCEL
     */
    public int getReturnStatus()
    {
        return returnStatus;
    }

    /**
     * The order of these names fixes which BTS getter and setter each flags entry uses, and the
     * array's length sizes flags.
     */
    private static final String[] FLAG_NAMES = {
        "F1  Static interface IP configuration", "F2  Static IP gateway configuration",
        "F3  Static VSI configuration", "F7  LED", "F9  Secondary OML enable", "F10  Diagnostics enable",
        "F11  CLI enable", "F12  HTTP enable", "F13  POST enable", "F14  SNMP enable" };
    /**
     * Eight names, a lower bound then an upper bound for each quantity; the array's length sizes
     * thresholds.
     */
    private static final String[] THRESHOLD_NAMES = {
        "Input voltage lower:", "Input voltage upper:", "Internal temperature lower:",
        "Internal temperature upper:", "Input current lower:", "Input current upper:",
        "Input power lower:", "Input power upper:" };

    private BtsConfiguration bts;
    private BtsDatabase database;
    /**
     * True when editing the database's default configuration; it disables the location field and
     * keeps save from checking or writing the location.
     */
    private boolean isDefault;
    /**
     * Stays RET_CANCEL unless save succeeds, so closing by any other route reports Cancel.
     */
    private int returnStatus = RET_CANCEL;
    /** Each governed control and the switch that enables it. */
    private Map<JComponent, JCheckBox> governors = new HashMap<JComponent, JCheckBox>();

    private JTextField location;
    private MacAddressField macAddress;
    private IpAddressField ipAddress;
    private JCheckBox enableDhcp;
    private IpAddressField subnetMask;
    private IpAddressField router;
    private NumericTextField leaseTime;
    private JCheckBox enableUnitId;
    private UnitIdField unitId;
    private UnitIdField newUnitId;
    private JCheckBox resetBtsUnitId;
    private JCheckBox enableNvram;
    private JCheckBox sendLocation;
    private JCheckBox sendUnitName;
    private JTextField unitName;
    private JCheckBox sendPrimaryOml;
    private NumericTextField primaryOmlListLength;
    private IpAddressField primaryOmlIp;
    private NumericTextField primaryOmlPort;
    private IpAddressField primaryOmlIp2;
    private NumericTextField primaryOmlPort2;
    private JCheckBox sendFbTimeout;
    private NumericTextField fbTimeout;
    private JCheckBox sendSecondaryOml;
    private IpAddressField secondaryOmlIp;
    private JCheckBox sendSnmp;
    private JCheckBox sendCommunity;
    private JTextField community;
    private JCheckBox sendTrapAddress;
    private IpAddressField trapAddress;
    private JCheckBox sendTrapPort;
    private NumericTextField trapPort;
    private JCheckBox sendManagerAddress;
    private IpAddressField managerAddress;
    private JCheckBox sendContact;
    private JTextField contact;
    private JCheckBox sendNvFlags;
    /**
     * Indexed in FLAG_NAMES order and filled in initComponents.
     */
    private FlagButtonGroup[] flags = new FlagButtonGroup[FLAG_NAMES.length];
    private JCheckBox sendAlarms;
    private PercentageField[] thresholds = new PercentageField[THRESHOLD_NAMES.length];
    private JCheckBox enableDownload;
    private JComboBox<String> downloadWhat;
    private FilenameField codeFile;
    private JCheckBox makeDefault;
    private JCheckBox resetBtsCode;
    private FilenameField certFile;
    private JCheckBox resetBtsCert;
    private FilenameField crlFile;
    private JCheckBox resetBtsCrl;
    private JCheckBox switchBackhaul;
    private JCheckBox switchTrx;
    private JCheckBox resetSwitch;
}
