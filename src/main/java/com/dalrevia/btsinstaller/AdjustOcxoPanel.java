/*
 * A Swing panel that shows the clock-source and status flags of a timing bus, lets the user choose
 * the TIB output-control mode and submit a new integer frequency-control value. Each user action
 * is passed to the AdjustOcxoPanelListener given to the constructor; the panel never talks to the
 * device itself. Callers push device state in through setTimingBus, setTimingBusControl,
 * setOcxoValue and setCalibrationHistorySupported, which fill the display and set the flags
 * tbcKnown, tbcSupported and calibrationHistorySupported. enableButtons then reads those flags and
 * the OCXO Active radio, so it must be called again after any setter for the buttons to follow the
 * new state.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBus;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBusControl;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Built with a fixed four-row layout: the timing bus section in row 0, the output-control radios
 * in row 1, the frequency entry in row 2 and a two-line hint in row 3.
 */
public class AdjustOcxoPanel extends JPanel {
   
    /**
     * A fixed serialization ID, so the serialized form of this JPanel subclass stays compatible.
     */
    private static final long serialVersionUID = 6260906405577252832L;

    /** Creates new form AdjustOcxoPanel */
    public AdjustOcxoPanel(AdjustOcxoPanelListener listener) {
        // The listener is stored before any component or action handler is created, so every
        // handler that calls panelListener finds it set.
        this.panelListener = listener;
        
        this.initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every component is created first and only then laid out; the GridBagConstraints below
        // refer to these fields, so the creation block must come before the layout code that
        // follows.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        ctrlOcxoSupported = new javax.swing.JCheckBox();
        ctrlTibSupported = new javax.swing.JCheckBox();
        ctrlInputSupported = new javax.swing.JCheckBox();
        ctrlTibAvailable = new javax.swing.JCheckBox();
        ctrlInputAvailable = new javax.swing.JCheckBox();
        JLabel20 = new javax.swing.JLabel();
        ctrlOcxoAvailable = new javax.swing.JCheckBox();
        ctrlTibActive = new javax.swing.JRadioButton();
        ctrlInputActive = new javax.swing.JRadioButton();
        ctrlOcxoActive = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        ctrlFramePulsesReceived = new javax.swing.JCheckBox();
        ctrlFrameNumberReceived = new javax.swing.JCheckBox();
        ctrlOutputControlSupported = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        ctrlClockValid = new javax.swing.JCheckBox();
        jPanel6 = new javax.swing.JPanel();
        refreshButton = new javax.swing.JButton();
        calibrationHistoryButton = new javax.swing.JButton();
        calibrationFailuresButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        tbcAuto = new javax.swing.JRadioButton();
        tbcEnabled = new javax.swing.JRadioButton();
        tbcDisabled = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        ctrlOcxo = new javax.swing.JTextField();
        applyButton = new javax.swing.JButton();
        jPanel7 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();

        // Sections added below with no gridx/gridy take the next free cell, so jPanel1 lands at
        // column 0, row 0, and the other sections set gridy 1 to 3 explicitly.
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder("Timing Bus"));
        // jPanel4 is a 4x4 grid: row 0 holds the Supported/Available/Active headings in columns 1
        // to 3, and rows 1 to 3 hold the OCXO, TIB and 10 MHz sources, each labelled in column 0.
        jPanel4.setLayout(new java.awt.GridBagLayout());

        jPanel4.setBorder(BorderFactory.createTitledBorder("Clock Sources"));
        jLabel6.setText("Internal OCXO");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(jLabel6, gridBagConstraints1);

        jLabel7.setText("TIB Clock Input");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(jLabel7, gridBagConstraints2);

        jLabel8.setText("10 MHz Input");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(jLabel8, gridBagConstraints3);

        jLabel9.setText("Available");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(jLabel9, gridBagConstraints4);

        jLabel10.setText("Active");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 3;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(jLabel10, gridBagConstraints5);

        // All the flag checkboxes are disabled, so they are display only: the user cannot toggle
        // them, while setSelected calls from setTimingBus still change them.
        ctrlOcxoSupported.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlOcxoSupported, gridBagConstraints6);

        ctrlTibSupported.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlTibSupported, gridBagConstraints7);

        ctrlInputSupported.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlInputSupported, gridBagConstraints8);

        ctrlTibAvailable.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlTibAvailable, gridBagConstraints9);

        ctrlInputAvailable.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlInputAvailable, gridBagConstraints10);

        JLabel20.setText("Supported");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(JLabel20, gridBagConstraints11);

        ctrlOcxoAvailable.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 2;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlOcxoAvailable, gridBagConstraints12);

        // The three Active radio buttons are not added to buttonGroup1 or to any group, so
        // setTimingBus sets each one on its own and none is forced to clear the others.
        ctrlTibActive.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 3;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlTibActive, gridBagConstraints13);

        ctrlInputActive.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 3;
        gridBagConstraints14.gridy = 3;
        gridBagConstraints14.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlInputActive, gridBagConstraints14);

        ctrlOcxoActive.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 3;
        gridBagConstraints15.gridy = 1;
        gridBagConstraints15.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel4.add(ctrlOcxoActive, gridBagConstraints15);

        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints16.weightx = 1.0;
        // With fill BOTH and weightx 1.0, the Clock Sources grid stretches across the full width
        // of the timing bus section.
        jPanel1.add(jPanel4, gridBagConstraints16);

        jPanel5.setLayout(new java.awt.GridBagLayout());

        jPanel5.setBorder(BorderFactory.createTitledBorder("Status"));
        jLabel11.setText("Frame Pulses Received");
        // These constraints leave gridx/gridy as RELATIVE, so the label goes to cell 0,0 and the
        // checkbox added next with the same defaults lands beside it at 1,0. Reordering these adds
        // moves them.
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints17.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel5.add(jLabel11, gridBagConstraints17);

        jLabel12.setText("Frame Number Received");
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints18.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel5.add(jLabel12, gridBagConstraints18);

        jLabel13.setText("Clock Valid");
        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 2;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints19.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel5.add(jLabel13, gridBagConstraints19);

        ctrlFramePulsesReceived.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel5.add(ctrlFramePulsesReceived, gridBagConstraints20);

        ctrlFrameNumberReceived.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel5.add(ctrlFrameNumberReceived, gridBagConstraints21);

        // The Output Control Supported row is placed by its explicit gridy of 3, not by the order
        // it is added, so it still shows below Clock Valid, which is added later at row 2.
        ctrlOutputControlSupported.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel5.add(ctrlOutputControlSupported, gridBagConstraints22);

        jLabel2.setText("Output Control Supported");
        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 3;
        gridBagConstraints23.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints23.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel5.add(jLabel2, gridBagConstraints23);

        ctrlClockValid.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
        gridBagConstraints24.gridx = 1;
        gridBagConstraints24.gridy = 2;
        gridBagConstraints24.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel5.add(ctrlClockValid, gridBagConstraints24);

        // The Status grid sits in row 1 of the timing bus section, under Clock Sources.
        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 1;
        gridBagConstraints25.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints25.weightx = 1.0;
        jPanel1.add(jPanel5, gridBagConstraints25);

        jPanel6.setLayout(new java.awt.GridBagLayout());

        refreshButton.setText("Refresh");
        // Refresh starts disabled and is only turned on by enableButtons in the waiting state once
        // tbcKnown is true.
        refreshButton.setEnabled(false);
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        gridBagConstraints26.gridx = 0;
        gridBagConstraints26.gridy = 2;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints26.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel6.add(refreshButton, gridBagConstraints26);

        calibrationHistoryButton.setText("Calibration History");
        calibrationHistoryButton.setActionCommand("getCalibrationHistory");
        // Both calibration buttons start disabled and are enabled together from the same
        // calibrationHistorySupported flag.
        calibrationHistoryButton.setEnabled(false);
        calibrationHistoryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calibrationHistoryButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 2;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints27.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel6.add(calibrationHistoryButton, gridBagConstraints27);

        calibrationFailuresButton.setText("Calibration Failures");
        calibrationFailuresButton.setActionCommand("getCalibrationFailures");
        calibrationFailuresButton.setEnabled(false);
        calibrationFailuresButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calibrationFailuresButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
        gridBagConstraints28.gridx = 2;
        gridBagConstraints28.gridy = 2;
        gridBagConstraints28.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints28.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel6.add(calibrationFailuresButton, gridBagConstraints28);

        // The button row jPanel6 is anchored west in row 2 of jPanel1 and, without fill, keeps its
        // preferred width.
        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 2;
        gridBagConstraints29.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jPanel6, gridBagConstraints29);

        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
        gridBagConstraints30.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints30.weightx = 1.0;
        add(jPanel1, gridBagConstraints30);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel2.setBorder(BorderFactory.createTitledBorder("TIB Output"));
        // buttonGroup1 makes the three output-control radios mutually exclusive. Unlike the other
        // controls they are not disabled here, so they stay usable until the first enableButtons
        // call.
        buttonGroup1.add(tbcAuto);
        tbcAuto.setText("Auto");
        // A click sends the chosen mode to the listener at once, with no confirmation or Apply
        // step; the radio changes before the device answers.
        tbcAuto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tbcAutoActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints31.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel2.add(tbcAuto, gridBagConstraints31);

        buttonGroup1.add(tbcEnabled);
        tbcEnabled.setText("Enabled");
        tbcEnabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tbcEnabledActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 1;
        gridBagConstraints32.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints32.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel2.add(tbcEnabled, gridBagConstraints32);

        buttonGroup1.add(tbcDisabled);
        tbcDisabled.setText("Disabled");
        tbcDisabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tbcDisabledActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints33 = new java.awt.GridBagConstraints();
        gridBagConstraints33.gridx = 0;
        gridBagConstraints33.gridy = 2;
        gridBagConstraints33.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints33.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel2.add(tbcDisabled, gridBagConstraints33);

        java.awt.GridBagConstraints gridBagConstraints34 = new java.awt.GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 1;
        gridBagConstraints34.fill = java.awt.GridBagConstraints.BOTH;
        add(jPanel2, gridBagConstraints34);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        // Font style 0 is Font.PLAIN.
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Frequency Control:");
        java.awt.GridBagConstraints gridBagConstraints35 = new java.awt.GridBagConstraints();
        // The label, text field and Apply button all use gridy 2 with RELATIVE gridx, so they sit
        // left to right in add order. Each spans two rows through gridheight 2.
        gridBagConstraints35.gridy = 2;
        gridBagConstraints35.gridheight = 2;
        gridBagConstraints35.weightx = 0.1;
        gridBagConstraints35.insets = new java.awt.Insets(2, 5, 2, 5);
        jPanel3.add(jLabel1, gridBagConstraints35);

        ctrlOcxo.setFont(new java.awt.Font("Dialog", 0, 11));
        // The tooltip states the same range as OCXO_MIN and OCXO_MAX. The panel does not enforce
        // it; the range check is left to the listener's ocxoValueValid.
        ctrlOcxo.setToolTipText("Value must be between -32768 and 32767");
        ctrlOcxo.setMaximumSize(new java.awt.Dimension(90, 20));
        ctrlOcxo.setMinimumSize(new java.awt.Dimension(90, 20));
        ctrlOcxo.setPreferredSize(new java.awt.Dimension(90, 20));
        java.awt.GridBagConstraints gridBagConstraints36 = new java.awt.GridBagConstraints();
        gridBagConstraints36.gridy = 2;
        gridBagConstraints36.gridheight = 2;
        gridBagConstraints36.weightx = 0.1;
        gridBagConstraints36.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(ctrlOcxo, gridBagConstraints36);

        applyButton.setFont(new java.awt.Font("Dialog", 0, 11));
        applyButton.setText("Apply");
        // Apply starts disabled; enableButtons turns it on only in the waiting state and only
        // while the OCXO Active radio is selected.
        applyButton.setEnabled(false);
        applyButton.setMaximumSize(new java.awt.Dimension(80, 20));
        applyButton.setMinimumSize(new java.awt.Dimension(80, 20));
        applyButton.setPreferredSize(new java.awt.Dimension(80, 23));
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints37 = new java.awt.GridBagConstraints();
        gridBagConstraints37.gridy = 2;
        gridBagConstraints37.gridheight = 2;
        gridBagConstraints37.weightx = 0.1;
        gridBagConstraints37.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel3.add(applyButton, gridBagConstraints37);

        java.awt.GridBagConstraints gridBagConstraints38 = new java.awt.GridBagConstraints();
        gridBagConstraints38.gridx = 0;
        gridBagConstraints38.gridy = 2;
        gridBagConstraints38.fill = java.awt.GridBagConstraints.BOTH;
        add(jPanel3, gridBagConstraints38);

        jPanel7.setLayout(new java.awt.GridBagLayout());

        // The hint in jPanel7 describes the rule that enableButtons applies to the Apply button.
        jLabel14.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel14.setText("Apply button is enabled only if the");
        java.awt.GridBagConstraints gridBagConstraints39 = new java.awt.GridBagConstraints();
        gridBagConstraints39.gridx = 0;
        gridBagConstraints39.gridy = 2;
        gridBagConstraints39.gridwidth = 2;
        gridBagConstraints39.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel7.add(jLabel14, gridBagConstraints39);

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel15.setText("Internal OCXO is the active clock source.");
        java.awt.GridBagConstraints gridBagConstraints40 = new java.awt.GridBagConstraints();
        gridBagConstraints40.gridx = 0;
        gridBagConstraints40.gridy = 3;
        gridBagConstraints40.gridwidth = 2;
        gridBagConstraints40.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel7.add(jLabel15, gridBagConstraints40);

        java.awt.GridBagConstraints gridBagConstraints41 = new java.awt.GridBagConstraints();
        gridBagConstraints41.gridx = 0;
        gridBagConstraints41.gridy = 3;
        gridBagConstraints41.fill = java.awt.GridBagConstraints.BOTH;
        add(jPanel7, gridBagConstraints41);

    }

    /**
     * Checks the typed text through the listener, then sends it only if it differs from the stored
     * baseline. Example with ocxoValue 120: "150" is sent as 150; "0120" parses to 120, so nothing
     * is sent and the field is reset to "120"; text the listener rejects shows the error dialog
     * and restores "120". After a send, ocxoValue stays 120 until a caller runs setOcxoValue.
     */
    private void applyButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	String value = ctrlOcxo.getText();
    	boolean ocxoValueValid = this.panelListener.ocxoValueValid(value);
    	if (ocxoValueValid) {
        	// Integer.valueOf throws NumberFormatException on text it cannot parse. This line
        	// relies on ocxoValueValid accepting only parseable text; ocxoValue is autoboxed, so
        	// equals compares numeric values.
        	boolean ocxoValueNotChanged = Integer.valueOf(value).equals(ocxoValue);
        	if (!ocxoValueNotChanged) {
        		this.panelListener.sendNewOcxoValue(Integer.valueOf(value));
        	}
        	else {
            	// For an unchanged value the field is rewritten from the baseline, which removes
            	// any formatting the user typed.
            	ctrlOcxo.setText(new Integer(ocxoValue).toString());
        	}
        }
    	else {
    		// The dialog is modal, so the field is reset only after the user closes it.
    		showInvalidOcxoMessage();
    		ctrlOcxo.setText(new Integer(ocxoValue).toString());
    	}
    }
    
    /**
     * With DEFAULT_OPTION and null options, JOptionPane shows a single OK button. The bounds in
     * the message come from the class constants, not from the listener.
     */
    private void showInvalidOcxoMessage(){
		JOptionPane.showOptionDialog(this, 
				"Frequency value incorrect. Value must be between " + AdjustOcxoPanel.OCXO_MIN + " and " + AdjustOcxoPanel.OCXO_MAX + ".",
				"Frequency Control",
				JOptionPane.DEFAULT_OPTION, 
				JOptionPane.INFORMATION_MESSAGE, 
				null, null, null);
	}

    /**
     * Opens the failures dialog through the listener; the panel keeps no calibration data itself.
     */
    private void calibrationFailuresButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	this.panelListener.loadCalibrationFailuresDialog();
    }

    private void calibrationHistoryButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	this.panelListener.loadCalibrationHistoryDialog();
    }

    /**
     * Each of the three mode handlers passes one Gsm1221IeIpaTimingBusControl constant; the same
     * constants are matched in setTimingBusControl's switch.
     */
    private void tbcDisabledActionPerformed(java.awt.event.ActionEvent evt) {
    	this.panelListener.setTimingBusControl(Gsm1221IeIpaTimingBusControl.DISABLED);
    }

    private void tbcEnabledActionPerformed(java.awt.event.ActionEvent evt) {
    	this.panelListener.setTimingBusControl(Gsm1221IeIpaTimingBusControl.ENABLED);
    }

    private void tbcAutoActionPerformed(java.awt.event.ActionEvent evt) {
    	this.panelListener.setTimingBusControl(Gsm1221IeIpaTimingBusControl.AUTO);
    }

    /**
     * Refresh only asks the listener. The display changes only when a caller pushes new data
     * through setTimingBus and setTimingBusControl.
     */
    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	this.panelListener.refreshTimingBus();
    }
    
    /**
     * Sets the baseline that Apply compares against and overwrites the field, discarding any
     * unapplied edit the user typed.
     */
    public void setOcxoValue(int newOcxoValue){
        ocxoValue = newOcxoValue;
        ctrlOcxo.setText(new Integer(ocxoValue).toString());
    }
    
    /**
     * Returns the last value set by setOcxoValue, not the current text of the field.
     */
    public int getOcxoValue(){
    	return ocxoValue;
    }
    
    /**
     * Called with the listener's state code. In STATE_WAITING each control is enabled from the
     * flags as they are at this moment; in any other state all seven action controls are disabled.
     * Example: after setTimingBus(null) and setTimingBusControl(null), tbcKnown is false, so
     * Refresh and the radios stay off, while Apply turns on because the null timing bus marks the
     * OCXO as active.
     */
    void enableButtons(int state){
        // state 5: waiting between procedures, when the user can act
        if (state == AdjustOcxoPanelListener.STATE_WAITING){
            refreshButton.setEnabled(tbcKnown);
            // calibrationHistorySupported is a Boolean and is unboxed here, and one flag drives
            // both calibration buttons.
            calibrationHistoryButton.setEnabled(calibrationHistorySupported);
            calibrationFailuresButton.setEnabled(calibrationHistorySupported);
            // The radios need both a known current mode (tbcKnown) and output control reported by
            // the device (tbcSupported, taken from the O bit).
            tbcAuto.setEnabled(tbcKnown && tbcSupported);
            tbcDisabled.setEnabled(tbcKnown && tbcSupported);
            tbcEnabled.setEnabled(tbcKnown && tbcSupported);
            // Apply follows the OCXO Active radio set by setTimingBus, so setTimingBus must run
            // before this call for the button to match the current data.
            boolean ocxoActive = ctrlOcxoActive.isSelected();
			applyButton.setEnabled(ocxoActive);
        }
        else{
            refreshButton.setEnabled(false);
            calibrationHistoryButton.setEnabled(false);
            calibrationFailuresButton.setEnabled(false);
            tbcAuto.setEnabled(false);
            tbcDisabled.setEnabled(false);
            tbcEnabled.setEnabled(false);
            applyButton.setEnabled(false);
        }
    }
    
    /**
     * A null mode marks it as unknown and leaves the radio selection as it was. A value other than
     * the three constants marks it as known but changes no radio.
     */
    public void setTimingBusControl(Integer tbc){
        if (tbc == null){
            tbcKnown = false;
        }
        else{
            tbcKnown = true;
            // 0 = auto, 1 = enabled, 2 = disabled
            switch (tbc.intValue()){
                // setSelected on these radios fires no ActionEvent, so showing the device's mode
                // here does not call the tbc handlers or send the mode back to the listener.
                case Gsm1221IeIpaTimingBusControl.AUTO:
                    tbcAuto.setSelected(true);
                    tbcDisabled.setSelected(false);
                    tbcEnabled.setSelected(false);
                    break;
                case Gsm1221IeIpaTimingBusControl.ENABLED:
                    tbcAuto.setSelected(false);
                    tbcDisabled.setSelected(false);
                    tbcEnabled.setSelected(true);
                    break;
                case Gsm1221IeIpaTimingBusControl.DISABLED:
                    tbcAuto.setSelected(false);
                    tbcDisabled.setSelected(true);
                    tbcEnabled.setSelected(false);
                    break;
            }
        }
    }
    
    /**
     * Copies each flag of the timing bus into its display control and records whether output
     * control is supported. It does not refresh the buttons; call enableButtons afterwards.
     */
    void setTimingBus(Gsm1221IeIpaTimingBus tb){
    	// Without timing bus information, assume only the internal OCXO is present and active.
    	if (tb == null){
    		ctrlOcxoSupported.setSelected(true);
    		ctrlTibSupported.setSelected(false);
    		ctrlInputSupported.setSelected(false);
    		ctrlOcxoAvailable.setSelected(true);
    		ctrlTibAvailable.setSelected(false);
    		ctrlInputAvailable.setSelected(false);
    		ctrlOcxoActive.setSelected(true);
    		ctrlTibActive.setSelected(false);
    		ctrlInputActive.setSelected(false);

    		// With no data, the status flags are all shown as cleared.
    		ctrlFramePulsesReceived.setSelected(false);
    		ctrlFrameNumberReceived.setSelected(false);
    		ctrlClockValid.setSelected(false);
    		// Clearing tbcSupported keeps the output-control radios disabled at the next
    		// enableButtons call.
    		this.tbcSupported = false;
    		ctrlOutputControlSupported.setSelected(this.tbcSupported);
    	}
    	else {
	        ctrlOcxoSupported.setSelected(tb.getOcxoSupported());
	        ctrlTibSupported.setSelected(tb.getTibSupported());
	        ctrlInputSupported.setSelected(tb.getInputSupported());
	        
	        ctrlOcxoAvailable.setSelected(tb.getOcxoAvail());
	        ctrlTibAvailable.setSelected(tb.getTibAvail());
	        ctrlInputAvailable.setSelected(tb.getInputAvail());
	        
	        ctrlOcxoActive.setSelected(tb.getOcxoActive());
	        ctrlTibActive.setSelected(tb.getTibActive());
	        ctrlInputActive.setSelected(tb.getInputActive());
	        
	        // The F, FN and V bits fill the Frame Pulses Received, Frame Number Received and Clock
	        // Valid checkboxes.
	        ctrlFramePulsesReceived.setSelected(tb.getFBit());
	        ctrlFrameNumberReceived.setSelected(tb.getFnBit());
	        ctrlClockValid.setSelected(tb.getVBit());

    		// The O bit sets both the Output Control Supported checkbox and the tbcSupported flag
    		// that gates the radios in enableButtons.
    		this.tbcSupported = tb.getOBit();
    		ctrlOutputControlSupported.setSelected(this.tbcSupported);
    	}
    }

    // Variables declaration
    private javax.swing.JLabel JLabel20;
    private javax.swing.JButton applyButton;
    /**
     * Groups only the three output-control radios.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton calibrationFailuresButton;
    private javax.swing.JButton calibrationHistoryButton;
    private javax.swing.JCheckBox ctrlClockValid;
    private javax.swing.JCheckBox ctrlFrameNumberReceived;
    private javax.swing.JCheckBox ctrlFramePulsesReceived;
    private javax.swing.JRadioButton ctrlInputActive;
    private javax.swing.JCheckBox ctrlInputAvailable;
    private javax.swing.JCheckBox ctrlInputSupported;
    /**
     * Holds the user's unapplied text; the applied baseline is kept separately in ocxoValue.
     */
    private javax.swing.JTextField ctrlOcxo;
    /**
     * Its selection, set only by setTimingBus, decides whether Apply can be enabled.
     */
    private javax.swing.JRadioButton ctrlOcxoActive;
    private javax.swing.JCheckBox ctrlOcxoAvailable;
    private javax.swing.JCheckBox ctrlOcxoSupported;
    private javax.swing.JCheckBox ctrlOutputControlSupported;
    private javax.swing.JRadioButton ctrlTibActive;
    private javax.swing.JCheckBox ctrlTibAvailable;
    private javax.swing.JCheckBox ctrlTibSupported;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JButton refreshButton;
    private javax.swing.JRadioButton tbcAuto;
    private javax.swing.JRadioButton tbcDisabled;
    private javax.swing.JRadioButton tbcEnabled;
    // End of variables declaration
    
    private int ocxoValue = 0;
    /**
     * True once setTimingBusControl has received a non-null mode; Refresh and the mode radios need
     * it.
     */
    private boolean tbcKnown = false;
    /**
     * Mirrors the timing bus O bit, or false when no timing bus data is given.
     */
    private boolean tbcSupported = false;
    /**
     * A boxed flag set only through its setter; enableButtons unboxes it to enable both
     * calibration buttons.
     */
    private Boolean calibrationHistorySupported = false;
    /**
     * Receives every user action; set once in the constructor.
     */
    private AdjustOcxoPanelListener panelListener;

	/**
	 * Used in this class only to build the error text; the tooltip repeats the same bounds as
	 * literals.
	 */
	private static final int OCXO_MIN = -32768;
	private static final int OCXO_MAX = 32767;
   

	/**
	 * Returns the stored Boolean as is, including null if a caller stored null.
	 */
	public Boolean isCalibrationHistorySupported() {
		return calibrationHistorySupported;
	}

	/**
	 * Stores the flag without touching the buttons; it takes effect at the next enableButtons
	 * call.
	 */
	public void setCalibrationHistorySupported(Boolean calibrationHistorySupported) {
		this.calibrationHistorySupported = calibrationHistorySupported;
	}
    
}
