/*
 * Builds a Swing panel with three parts: timing bus status shown as read-only check boxes and
 * radio buttons, a choice of three timing bus output modes, and an integer OCXO control value that
 * the user steps up or down by 1, 10 or 100 within -32768..32767. User actions never change the
 * shown state directly. Each handler forwards a request to the listener, and the display changes
 * only when the owner later calls setTimingBus, setTimingBusControl or setOcxoValue. Those setters
 * update tbcSupported, tbcKnown, the OCXO Active indicator and ocxoValue, which enableButtons
 * reads, so they should run before enableButtons for the enabled state to match the shown data.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBus;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Panel containing the OCXO clock source controls.
 */
public class AdjustOcxoPanel extends JPanel {
    /**
     * Constructor.
     * @param listener The model to be notified of events that affect the model.
     */
    public AdjustOcxoPanel(AdjustOcxoPanelListener listener) {
        // Stored before initComponents runs so that every handler wired up there can reach it;
        // each handler calls it directly.
        this.panelListener = listener;
        initComponents();
    }

    /**
     * Creates every control and stacks three sections in rows 0, 1 and 2 of this panel's
     * GridBagLayout: the Timing Bus section (clock source grid, status grid and Refresh button),
     * the TIB Output radio buttons, and the frequency control. Of the interactive controls only
     * Refresh starts disabled; the output radios and spin buttons stay enabled until enableButtons
     * is first called. All status check boxes and the three Active radio buttons are disabled, so
     * they only display what setTimingBus pushes in.
     */
    private void initComponents() {
        // Holds only the three TIB output radio buttons; the three Active indicators in the clock
        // source grid belong to no group, so setTimingBus can select any combination of them.
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        ctrlOcxoSupported = new JCheckBox();
        ctrlTibSupported = new JCheckBox();
        ctrlInputSupported = new JCheckBox();
        ctrlTibAvailable = new JCheckBox();
        ctrlInputAvailable = new JCheckBox();
        JLabel20 = new JLabel();
        ctrlOcxoAvailable = new JCheckBox();
        ctrlTibActive = new JRadioButton();
        ctrlInputActive = new JRadioButton();
        ctrlOcxoActive = new JRadioButton();
        jPanel5 = new JPanel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        ctrlFramePulsesReceived = new JCheckBox();
        ctrlFrameNumberReceived = new JCheckBox();
        ctrlOutputControlSupported = new JCheckBox();
        jLabel2 = new JLabel();
        ctrlClockValid = new JCheckBox();
        refreshButton = new JButton();
        jPanel2 = new JPanel();
        tbcAuto = new JRadioButton();
        tbcEnabled = new JRadioButton();
        tbcDisabled = new JRadioButton();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        ctrlOcxo = new JLabel();
        upButton100 = new JButton();
        upButton10 = new JButton();
        upButton1 = new JButton();
        downButton100 = new JButton();
        downButton10 = new JButton();
        downButton1 = new JButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();

        setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        // The Timing Bus section holds the clock source grid in row 0, the status grid in row 1
        // and the Refresh button in row 2.
        jPanel1.setBorder(new TitledBorder("Timing Bus"));
        jPanel4.setLayout(new GridBagLayout());

        jPanel4.setBorder(new TitledBorder("Clock Sources"));
        // The clock source grid uses row 0 for the column headings and rows 1 to 3 for the OCXO,
        // TIB and 10 MHz sources; columns 1, 2 and 3 are Supported, Available and Active. Each
        // control below lands by these explicit coordinates, not by the order in which it is
        // added.
        jLabel6.setText("Internal OCXO");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel6, gridBagConstraints);

        jLabel7.setText("TIB Clock Input");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel7, gridBagConstraints);

        jLabel8.setText("10 MHz Input");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel8, gridBagConstraints);

        jLabel9.setText("Available");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel9, gridBagConstraints);

        jLabel10.setText("Active");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel10, gridBagConstraints);

        // Disabled so the user cannot toggle it; like every box in this grid it only mirrors the
        // value passed to setTimingBus.
        ctrlOcxoSupported.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlOcxoSupported, gridBagConstraints);

        ctrlTibSupported.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlTibSupported, gridBagConstraints);

        ctrlInputSupported.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlInputSupported, gridBagConstraints);

        ctrlTibAvailable.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlTibAvailable, gridBagConstraints);

        ctrlInputAvailable.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlInputAvailable, gridBagConstraints);

        JLabel20.setText("Supported");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(JLabel20, gridBagConstraints);

        ctrlOcxoAvailable.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlOcxoAvailable, gridBagConstraints);

        // The Active column uses radio buttons for the look only; being disabled and ungrouped,
        // they change solely through setTimingBus.
        ctrlTibActive.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlTibActive, gridBagConstraints);

        ctrlInputActive.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlInputActive, gridBagConstraints);

        ctrlOcxoActive.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlOcxoActive, gridBagConstraints);

        // Default gridx and gridy put jPanel4 in the first cell of jPanel1; fill BOTH with weightx
        // 1 lets it stretch across the section.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel4, gridBagConstraints);

        jPanel5.setLayout(new GridBagLayout());

        // Shows four flags from the timing bus element; the Output Control Supported flag also
        // gates the TIB output radios through tbcSupported.
        jPanel5.setBorder(new TitledBorder("Status"));
        jLabel11.setText("Frame Pulses Received");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(jLabel11, gridBagConstraints);

        jLabel12.setText("Frame Number Received");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(jLabel12, gridBagConstraints);

        jLabel13.setText("Clock Valid");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(jLabel13, gridBagConstraints);

        ctrlFramePulsesReceived.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(ctrlFramePulsesReceived, gridBagConstraints);

        ctrlFrameNumberReceived.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(ctrlFrameNumberReceived, gridBagConstraints);

        ctrlOutputControlSupported.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(ctrlOutputControlSupported, gridBagConstraints);

        jLabel2.setText("Output Control Supported");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(jLabel2, gridBagConstraints);

        ctrlClockValid.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(ctrlClockValid, gridBagConstraints);

        // Row 1 places the status grid directly under the clock source grid, stretched to the same
        // width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel5, gridBagConstraints);

        refreshButton.setText("Refresh");
        // Starts disabled; enableButtons turns it on only in state 5 and only once a TBC value is
        // known.
        refreshButton.setEnabled(false);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        // Row 2 of jPanel1, left-aligned under the two grids, with slightly wider insets than the
        // grid cells.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(refreshButton, gridBagConstraints);

        // The Timing Bus section takes row 0 of the outer panel and is the only section with a
        // horizontal weight, so it absorbs extra width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        add(jPanel1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setBorder(new TitledBorder("TIB Output"));
        tbcAuto.setText("Auto");
        // Grouping makes a user click on one output choice deselect the other two; each click also
        // sends the matching code to the listener.
        buttonGroup1.add(tbcAuto);
        tbcAuto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbcAutoActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(tbcAuto, gridBagConstraints);

        tbcEnabled.setText("Enabled");
        buttonGroup1.add(tbcEnabled);
        tbcEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbcEnabledActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(tbcEnabled, gridBagConstraints);

        tbcDisabled.setText("Disabled");
        buttonGroup1.add(tbcDisabled);
        tbcDisabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbcDisabledActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(tbcDisabled, gridBagConstraints);

        // The TIB Output section sits in row 1, filling its cell but taking no extra weight.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(jPanel2, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        // Spans rows 0 and 1 so it sits level with both the up and the down button rows.
        jLabel1.setText("Frequency Control:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        jPanel3.add(jLabel1, gridBagConstraints);

        ctrlOcxo.setHorizontalAlignment(SwingConstants.RIGHT);
        // An empty titled border draws a frame around the number, and the fixed 80 x 20 sizes keep
        // the box width steady as the digit count changes, for example from 0 to -32768.
        ctrlOcxo.setBorder(new TitledBorder(""));
        ctrlOcxo.setMaximumSize(new Dimension(80, 20));
        ctrlOcxo.setMinimumSize(new Dimension(80, 20));
        ctrlOcxo.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(ctrlOcxo, gridBagConstraints);

        // The up buttons use default gridx and gridy, so each is placed after the previously added
        // component. After the label and value box, which span rows 0 and 1, they fall into
        // columns 2, 3 and 4 of row 0, above the matching x 100, x 10 and x 1 down buttons.
        upButton100.setIcon(new ImageIcon(this.getClass().getResource("/com/dalrevia/btsinstaller/upArrow.gif")));
        upButton100.setMargin(new Insets(0, 0, 0, 0));
        upButton100.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                upButton100ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel3.add(upButton100, gridBagConstraints);

        upButton10.setIcon(new ImageIcon(this.getClass().getResource("/com/dalrevia/btsinstaller/upArrow.gif")));
        upButton10.setMargin(new Insets(0, 0, 0, 0));
        upButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                upButton10ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel3.add(upButton10, gridBagConstraints);

        upButton1.setIcon(new ImageIcon(this.getClass().getResource("/com/dalrevia/btsinstaller/upArrow.gif")));
        upButton1.setMargin(new Insets(0, 0, 0, 0));
        upButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                upButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel3.add(upButton1, gridBagConstraints);

        // The down buttons give explicit columns 2 to 4 of row 1 so they line up under the up
        // buttons of the same step.
        downButton100.setIcon(new ImageIcon(this.getClass().getResource("/com/dalrevia/btsinstaller/downArrow.gif")));
        downButton100.setMargin(new Insets(0, 0, 0, 0));
        downButton100.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                downButton100ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        jPanel3.add(downButton100, gridBagConstraints);

        downButton10.setIcon(new ImageIcon(this.getClass().getResource("/com/dalrevia/btsinstaller/downArrow.gif")));
        downButton10.setMargin(new Insets(0, 0, 0, 0));
        downButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                downButton10ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        jPanel3.add(downButton10, gridBagConstraints);

        downButton1.setIcon(new ImageIcon(this.getClass().getResource("/com/dalrevia/btsinstaller/downArrow.gif")));
        downButton1.setMargin(new Insets(0, 0, 0, 0));
        downButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                downButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        jPanel3.add(downButton1, gridBagConstraints);

        // The multiplier captions sit in row 2 under each up/down pair and use the same fixed 32 x
        // 16 size so the three columns stay equal.
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("x 100");
        jLabel3.setMaximumSize(new Dimension(32, 16));
        jLabel3.setMinimumSize(new Dimension(32, 16));
        jLabel3.setPreferredSize(new Dimension(32, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        jPanel3.add(jLabel3, gridBagConstraints);

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("x 10");
        jLabel4.setMaximumSize(new Dimension(32, 16));
        jLabel4.setMinimumSize(new Dimension(32, 16));
        jLabel4.setPreferredSize(new Dimension(32, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        jPanel3.add(jLabel4, gridBagConstraints);

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("x 1");
        jLabel5.setMaximumSize(new Dimension(32, 16));
        jLabel5.setMinimumSize(new Dimension(32, 16));
        jLabel5.setPreferredSize(new Dimension(32, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        jPanel3.add(jLabel5, gridBagConstraints);

        // Style 0 is Font.PLAIN. The two-line note in rows 2 and 3 spans columns 0 and 1, under
        // the label and value box.
        jLabel14.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel14.setText("The spin buttons are only enabled if the");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(jLabel14, gridBagConstraints);

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel15.setText("Internal OCXO is the active clock source.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(jLabel15, gridBagConstraints);

        // The frequency control section takes row 2 of the outer panel.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(jPanel3, gridBagConstraints);
    }

    /**
     * The codes sent match the ones setTimingBusControl accepts: 0 Auto, 1 Enabled, 2 Disabled.
     * The radio selection changes at once through buttonGroup1, but tbcKnown is left as it was.
     */
    private void tbcDisabledActionPerformed(ActionEvent evt) {
        panelListener.setTimingBusControl(2);
    }

    private void tbcEnabledActionPerformed(ActionEvent evt) {
        panelListener.setTimingBusControl(1);
    }

    private void tbcAutoActionPerformed(ActionEvent evt) {
        panelListener.setTimingBusControl(0);
    }

    /**
     * Only asks the listener for fresh data; the panel changes when the owner calls setTimingBus
     * in response.
     */
    private void refreshButtonActionPerformed(ActionEvent evt) {
        panelListener.refreshTimingBus();
    }

    /**
     * Each spin handler asks the listener for the stepped value and leaves ocxoValue alone, so the
     * shown number moves only when setOcxoValue is called back. The bound check repeats the one in
     * enableButtons because ocxoValue may have changed since the buttons were last enabled. At
     * -32768 the test -32768 >= -32767 fails, so nothing is sent.
     */
    private void downButton1ActionPerformed(ActionEvent evt) {
        if (ocxoValue >= OCXO_MIN + 1) {
            panelListener.sendNewOcxoValue(ocxoValue - 1);
        }
    }

    private void downButton10ActionPerformed(ActionEvent evt) {
        if (ocxoValue >= OCXO_MIN + 10) {
            panelListener.sendNewOcxoValue(ocxoValue - 10);
        }
    }

    /**
     * At -32700 the test -32700 >= -32668 fails, so nothing is sent, even though downButton10
     * would pass and request -32710; no request below OCXO_MIN is built from a value inside the
     * range.
     */
    private void downButton100ActionPerformed(ActionEvent evt) {
        if (ocxoValue >= OCXO_MIN + 100) {
            panelListener.sendNewOcxoValue(ocxoValue - 100);
        }
    }

    private void upButton1ActionPerformed(ActionEvent evt) {
        if (ocxoValue <= OCXO_MAX - 1) {
            panelListener.sendNewOcxoValue(ocxoValue + 1);
        }
    }

    /**
     * At 32750 the test 32750 <= 32757 passes and 32760 is requested; a second click before any
     * callback sends 32760 again.
     */
    private void upButton10ActionPerformed(ActionEvent evt) {
        if (ocxoValue <= OCXO_MAX - 10) {
            panelListener.sendNewOcxoValue(ocxoValue + 10);
        }
    }

    /**
     * At 32700 the test 32700 <= 32667 fails and nothing is sent, while upButton10 would still
     * pass (32700 <= 32757) and request 32710.
     */
    private void upButton100ActionPerformed(ActionEvent evt) {
        if (ocxoValue <= OCXO_MAX - 100) {
            panelListener.sendNewOcxoValue(ocxoValue + 100);
        }
    }

    /**
     * Set the OCXO value to be controlled.
     * @param newOcxoValue The new value.
     */
    public void setOcxoValue(int newOcxoValue) {
        // Stored without a range check: a value outside OCXO_MIN..OCXO_MAX is still shown, and
        // then the bound checks block stepping in one direction. Until the owner calls this after
        // a request, repeated clicks step from the old value; two x 10 clicks from 0 both send 10.
        ocxoValue = newOcxoValue;
        // Shown as a plain decimal string in the right-aligned value box.
        ctrlOcxo.setText(new Integer(ocxoValue).toString());
    }

    /**
     * Get the current OCXO value.
     * @return The current OCXO control value.
     */
    public int getOcxoValue() {
        // Returns the last value given to setOcxoValue, not the last value requested through the
        // spin buttons.
        return ocxoValue;
    }

    /**
     * Enable or disable the spin buttons and radio buttons.
     * @param state The operation mode; the buttons can only be enabled in mode 5.
     */
    void enableButtons(int state) {
        // Only state 5 lets any control be enabled; any other state disables all ten interactive
        // controls whatever data is known. In state 5, Refresh needs tbcKnown, the output radios
        // need both tbcKnown and tbcSupported, and each spin button needs the OCXO Active
        // indicator and room for its step. At 32760 with OCXO active, upButton1 is the only up
        // button enabled (32760 <= 32766), while all three down buttons are.
        if (state == 5) {
            refreshButton.setEnabled(tbcKnown);
            tbcAuto.setEnabled(tbcKnown && tbcSupported);
            tbcDisabled.setEnabled(tbcKnown && tbcSupported);
            tbcEnabled.setEnabled(tbcKnown && tbcSupported);
            // Reads the indicator that setTimingBus last set, so setTimingBus should run before
            // this call; with a null element the indicator is selected by default.
            boolean ocxoActive = ctrlOcxoActive.isSelected();
            upButton100.setEnabled(ocxoActive && (ocxoValue <= (OCXO_MAX - 100)));
            upButton10.setEnabled(ocxoActive && (ocxoValue <= (OCXO_MAX - 10)));
            upButton1.setEnabled(ocxoActive && (ocxoValue <= (OCXO_MAX - 1)));
            downButton100.setEnabled(ocxoActive && (ocxoValue >= OCXO_MIN + 100));
            downButton10.setEnabled(ocxoActive && (ocxoValue >= OCXO_MIN + 10));
            downButton1.setEnabled(ocxoActive && (ocxoValue >= OCXO_MIN + 1));
        } else {
            refreshButton.setEnabled(false);
            tbcAuto.setEnabled(false);
            tbcDisabled.setEnabled(false);
            tbcEnabled.setEnabled(false);
            upButton100.setEnabled(false);
            upButton10.setEnabled(false);
            upButton1.setEnabled(false);
            downButton100.setEnabled(false);
            downButton10.setEnabled(false);
            downButton1.setEnabled(false);
        }
    }

    /**
     * Set the TBC output value.
     * @param tbc One of the output control values (0 auto, 1 enabled, 2 disabled).
     * If <code>null</code> is passed in then the value is marked as unknown.
     */
    public void setTimingBusControl(Integer tbc) {
        // A null marks the value unknown but leaves the current radio selection as it was; the
        // next enableButtons call then disables Refresh and the output radios.
        if (tbc == null) {
            tbcKnown = false;
        } else {
            tbcKnown = true;
            // A code outside 0..2 still sets tbcKnown to true but selects nothing new. setSelected
            // does not fire the ActionListeners, so showing the value here sends no request back
            // to the listener.
            switch (tbc.intValue()) {
            case 0:
                tbcAuto.setSelected(true);
                tbcDisabled.setSelected(false);
                tbcEnabled.setSelected(false);
                break;
            case 1:
                tbcAuto.setSelected(false);
                tbcDisabled.setSelected(false);
                tbcEnabled.setSelected(true);
                break;
            case 2:
                tbcAuto.setSelected(false);
                tbcDisabled.setSelected(true);
                tbcEnabled.setSelected(false);
                break;
            }
        }
    }

    /**
     * Set the contents of the timing bus info element.
     * @param tb The information element, or null to show the defaults.
     */
    void setTimingBus(Gsm1221IeIpaTimingBus tb) {
        // With no element, the defaults show the internal OCXO as supported, available and active,
        // clear every other flag, and mark output control as unsupported, which keeps the output
        // radios disabled in enableButtons.
        if (tb == null) {
            ctrlOcxoSupported.setSelected(true);
            ctrlTibSupported.setSelected(false);
            ctrlInputSupported.setSelected(false);
            ctrlOcxoAvailable.setSelected(true);
            ctrlTibAvailable.setSelected(false);
            ctrlInputAvailable.setSelected(false);
            ctrlOcxoActive.setSelected(true);
            ctrlTibActive.setSelected(false);
            ctrlInputActive.setSelected(false);
            ctrlFramePulsesReceived.setSelected(false);
            ctrlFrameNumberReceived.setSelected(false);
            ctrlClockValid.setSelected(false);
            tbcSupported = false;
            ctrlOutputControlSupported.setSelected(tbcSupported);
        } else {
            // Each indicator mirrors one getter of the element; it has no other source of values.
            ctrlOcxoSupported.setSelected(tb.getOcxoSupported());
            ctrlTibSupported.setSelected(tb.getTibSupported());
            ctrlInputSupported.setSelected(tb.getInputSupported());
            ctrlOcxoAvailable.setSelected(tb.getOcxoAvail());
            ctrlTibAvailable.setSelected(tb.getTibAvail());
            ctrlInputAvailable.setSelected(tb.getInputAvail());
            ctrlOcxoActive.setSelected(tb.getOcxoActive());
            ctrlTibActive.setSelected(tb.getTibActive());
            ctrlInputActive.setSelected(tb.getInputActive());
            ctrlFramePulsesReceived.setSelected(tb.getFBit());
            ctrlFrameNumberReceived.setSelected(tb.getFnBit());
            ctrlClockValid.setSelected(tb.getVBit());
            // Kept both as a field for enableButtons and as the shown check box, so the two always
            // agree.
            tbcSupported = tb.getOBit();
            ctrlOutputControlSupported.setSelected(tbcSupported);
        }
    }

    private ButtonGroup buttonGroup1;
    private JPanel jPanel1;
    private JLabel jLabel1;
    private JLabel ctrlOcxo;
    private JButton upButton100;
    private JButton upButton10;
    private JButton upButton1;
    private JLabel jLabel3;
    private JButton downButton100;
    private JLabel jLabel4;
    private JButton downButton10;
    private JLabel jLabel5;
    private JButton downButton1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JRadioButton tbcEnabled;
    private JRadioButton tbcDisabled;
    private JRadioButton tbcAuto;
    private JButton refreshButton;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JPanel jPanel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel5;
    private JCheckBox ctrlTibAvailable;
    private JCheckBox ctrlFramePulsesReceived;
    private JCheckBox ctrlFrameNumberReceived;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JCheckBox ctrlOcxoAvailable;
    private JRadioButton ctrlTibActive;
    private JRadioButton ctrlInputActive;
    private JCheckBox ctrlInputAvailable;
    private JRadioButton ctrlOcxoActive;
    private JCheckBox ctrlOutputControlSupported;
    private JCheckBox ctrlClockValid;
    private JLabel jLabel2;
    private JCheckBox ctrlOcxoSupported;
    private JCheckBox ctrlTibSupported;
    private JCheckBox ctrlInputSupported;
    private JLabel JLabel20;
    /**
     * Last value given to setOcxoValue; the spin handlers and enableButtons step from it, and
     * nothing else in the panel changes it.
     */
    private int ocxoValue = 0;
    /**
     * Receives every user request; set once in the constructor.
     */
    private AdjustOcxoPanelListener panelListener;
    /**
     * Together with OCXO_MAX these are the limits of a Java short (Short.MIN_VALUE and
     * Short.MAX_VALUE); spin requests built from values in range stay within them.
     */
    private static final int OCXO_MIN = -32768;
    private static final int OCXO_MAX = 32767;
    /**
     * Set only by setTimingBusControl: false until a non-null code arrives, and false again after
     * a null.
     */
    private boolean tbcKnown = false;
    /**
     * Set only by setTimingBus, from getOBit, or to false for a null element.
     */
    private boolean tbcSupported = false;
}
