/*
 * Shows the results of network listen tests on one BTS and lets the user connect to it, pick a
 * test by tab, configure it, start it and stop it. The constructor builds the form, binds each
 * tab's view to the BTS's test data, creates a TestRunner for the BTS and registers the dialog as
 * its listener. Button handlers only ask the runner to act; the runner reports back through
 * testRunnerStateChanged, which moves the update onto the Swing event thread, where enableButtons
 * recomputes every button from the runner's state. The toolbar toggles write into one UserOptions
 * object that all table models share. Closing disposes the dialog only once the runner is idle;
 * otherwise it disconnects and stays open.
 */
package com.dalrevia.btsinstaller.listen;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTestReportInfo;
import com.dalrevia.messages.gsm1221.Gsm1221IeTestNo;
import com.dalrevia.utils.CombinedIcon;

import java.awt.Color;

/**
 * Dialog for displaying network listen test results.
 */
public class ListenDialog extends javax.swing.JDialog implements TestRunnerListener {
    /**
     * Possible values of returnStatus; which one is stored depends on whether the dialog was
     * closed with OK or with the window's close control.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    /** Returns a choice of RET_CANCEL or RET_OK. */
    public int getReturnStatus() {
        // Stays RET_CANCEL until doClose actually disposes the dialog, so read it after the dialog
        // has closed.
        return returnStatus;
    }

    /** Creates a ListenDialog. */
    public ListenDialog(java.awt.Frame parent, boolean modal, BtsConfiguration bts) {
        super(parent, modal);
        this.bts = bts;
        // bts must not be null; it is dereferenced here before any other set-up.
        setTitle("Network Listen - " + bts.getIpAddressToDisplay() + " - " + bts.getLocation());
        // The steps below use controls that initComponents creates, so it has to run first.
        initComponents();

        // The window's close event is still delivered to the listener added in initComponents,
        // which routes it through doClose; the runner's state then decides whether the dialog
        // really closes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Selecting the stored band fires the combo's action listener; the flag makes
        // frequencyBandChanged ignore that event so no confirmation box appears while the dialog
        // is being built.
        frequencyBandChanging = true;
        bandCombo.setSelectedItem(bts.getTestData().getFrequencyBand());
        frequencyBandChanging = false;
        // UserOptions is created fresh for each dialog, so the toggles start from its defaults
        // rather than from an earlier dialog.
        ctrlShowAllArfcns.setSelected(userOptions.getShowAllArfcns());
        ctrlRxlevAsDbm.setSelected(userOptions.getRxlevAsDbm());
        // Each graph/list view gets a table model over the same TestData, picked out by test
        // number and sharing userOptions. Only the BCCH Information view is given a dialog class;
        // the others pass null.
        ctrlChannelUsageView.setData(new TestResultTableModelUsage(bts.getTestData(), Gsm1221IeTestNo.TEST_NO_CHANNEL_USAGE, userOptions), null);
        ctrlBcchChannelUsageView.setData(new TestResultTableModelUsage(bts.getTestData(), Gsm1221IeTestNo.TEST_NO_BCCH_CHANNEL_USAGE, userOptions), null);
        ctrlBcchInformationView.setData(new TestResultTableModelBcch(bts.getTestData(), Gsm1221IeTestNo.TEST_NO_BCCH_INFORMATION, userOptions), BcchInformationDialog.class);
        ctrlFreqSyncView.setData(new TestResultTableModelFreq(bts.getTestData(), Gsm1221IeTestNo.TEST_NO_FREQUENCY_SYNCHRONISATION, userOptions), null);
        // The beacon view takes the TestData directly instead of a table model.
        ctrlBeaconView.setData(bts.getTestData());
        // The runner exists only from this point on; enableButtons and doClose dereference it, so
        // nothing may call them earlier.
        testRunner = new TestRunner(bts);
        testRunner.addTestRunnerListener(this);
        // Puts the buttons and the security icon in line with the runner's initial state instead
        // of the fixed values set in initComponents.
        enableButtons();
        highlightSelectedTab();
        // Runs after pack() in initComponents, so the dialog's final size is known when it is
        // centred on the parent.
        setLocationRelativeTo(parent);
    }

    /** Connects or disconnects depending on the state of the connect button. */
    private void connect() {
        // A JToggleButton has already flipped its selection when the action fires, so this reads
        // what the user asked for. It must be read before enableButtons, which resets the toggle
        // to the runner's current state.
        boolean connect = connectButton.isSelected();
        // The toggle now shows the runner's real state again; it changes only when the runner
        // reports a new state through testRunnerStateChanged.
        enableButtons();
        if (connect) {
            testRunner.connect();
        } else {
            testRunner.disconnect();
        }
    }

    /** Starts the currently selected test. */
    private void startTest() {
        // Both objects are looked up from the tab selected when the button is clicked, so the
        // runner works on that tab's test number.
        testRunner.startTest(getCurrentTestInput(), getCurrentTestResult());
    }

    /** Stops the currently selected test. */
    private void stopTest() {
        testRunner.stopTest();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // One constraints object is created afresh for every component, so settings never carry
        // over from the previous component.
        java.awt.GridBagConstraints gridBagConstraints;

        mainPanel = new javax.swing.JPanel();
        globalToolbarPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        bandCombo = new javax.swing.JComboBox();
        configureButton = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        ctrlShowAllArfcns = new javax.swing.JToggleButton();
        ctrlRxlevAsDbm = new javax.swing.JToggleButton();
        ctrlMccMncText = new javax.swing.JToggleButton();
        outerTabPanel = new javax.swing.JPanel();
        testTabPane = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        ctrlChannelUsageView = new com.dalrevia.btsinstaller.listen.GraphOrListView();
        jPanel2 = new javax.swing.JPanel();
        ctrlBcchChannelUsageView = new com.dalrevia.btsinstaller.listen.GraphOrListView();
        jPanel3 = new javax.swing.JPanel();
        ctrlBcchInformationView = new com.dalrevia.btsinstaller.listen.GraphOrListView();
        jPanel4 = new javax.swing.JPanel();
        ctrlFreqSyncView = new com.dalrevia.btsinstaller.listen.GraphOrListView();
        jPanel5 = new javax.swing.JPanel();
        ctrlBeaconView = new com.dalrevia.btsinstaller.listen.BeaconView();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        startTestButton = new javax.swing.JButton();
        stopTestButton = new javax.swing.JButton();
        connectButton = new javax.swing.JToggleButton();
        ctrlStatus = new javax.swing.JTextField();
        securityIcon = new javax.swing.JLabel();

        // The content pane has two rows: mainPanel (toolbar and tabs) fills the space above, and
        // buttonPanel runs across the bottom.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        // Because DO_NOTHING_ON_CLOSE is set, this listener is the only thing that reacts to the
        // window's close control.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        mainPanel.setLayout(new java.awt.GridBagLayout());

        globalToolbarPanel.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Frequency Band:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 5);
        globalToolbarPanel.add(jLabel1, gridBagConstraints);

        // The combo items are the FrequencyBand objects from the static array, listed in array
        // order; frequencyBandChanged compares them by reference.
        bandCombo.setModel(new javax.swing.DefaultComboBoxModel(frequencyBands));
        bandCombo.setMinimumSize(null);
        bandCombo.setPreferredSize(null);
        bandCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bandComboActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        globalToolbarPanel.add(bandCombo, gridBagConstraints);

        configureButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/configure.gif"))); // NOI18N
        configureButton.setText("Configure Test...");
        configureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configureButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        globalToolbarPanel.add(configureButton, gridBagConstraints);

        // An empty filler panel at column 6 with weightx 1 takes up the spare width, which keeps
        // the toolbar controls packed to the left.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        globalToolbarPanel.add(jPanel6, gridBagConstraints);

        ctrlShowAllArfcns.setText("ARFCNs");
        ctrlShowAllArfcns.setToolTipText("Show All ARFCNs");
        ctrlShowAllArfcns.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ctrlShowAllArfcnsActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Columns 0 to 2 are label, combo and configure button (default RELATIVE places each right
        // after the one before). This toggle is fixed at column 3, so the next two RELATIVE
        // toggles land at 4 and 5, in front of the filler at 6.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        globalToolbarPanel.add(ctrlShowAllArfcns, gridBagConstraints);

        ctrlRxlevAsDbm.setText("dBm");
        ctrlRxlevAsDbm.setToolTipText("Display RX Level as dBm");
        ctrlRxlevAsDbm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ctrlRxlevAsDbmActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        globalToolbarPanel.add(ctrlRxlevAsDbm, gridBagConstraints);

        ctrlMccMncText.setText("MCC/MNC");
        ctrlMccMncText.setToolTipText("Display MCC/MNC Names");
        ctrlMccMncText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ctrlMccMncTextActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        globalToolbarPanel.add(ctrlMccMncText, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        mainPanel.add(globalToolbarPanel, gridBagConstraints);

        outerTabPanel.setLayout(new java.awt.GridBagLayout());

        // Tabs sit down the left side and scroll instead of wrapping when there are more than fit.
        testTabPane.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        testTabPane.setTabPlacement(javax.swing.JTabbedPane.LEFT);
        testTabPane.setMinimumSize(new java.awt.Dimension(500, 400));
        testTabPane.setPreferredSize(new java.awt.Dimension(800, 450));
        // Every change of selected tab re-greys the unselected tabs.
        testTabPane.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                testTabPaneStateChanged(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanel1.add(ctrlChannelUsageView, gridBagConstraints);

        // Tabs are added in the order channel usage, BCCH channel usage, BCCH information,
        // frequency synchronisation, beacon; getCurrentTestNumber maps indices 0 to 4 in that same
        // order, so reordering tabs here means changing that switch too.
        testTabPane.addTab("", new CombinedIcon(
            new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/test1.gif"))	, "Channel Usage", null), jPanel1); // NOI18N

        jPanel2.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanel2.add(ctrlBcchChannelUsageView, gridBagConstraints);

        testTabPane.addTab("", 	new CombinedIcon(new javax.swing.ImageIcon(
            getClass().getResource("/com/dalrevia/btsinstaller/listen/test2.gif")			), "BCCH", "Channel Usage"), jPanel2); // NOI18N

        jPanel3.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanel3.add(ctrlBcchInformationView, gridBagConstraints);

        testTabPane.addTab("", new CombinedIcon(
            new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/test3.gif"))	
        , "BCCH Information", null), jPanel3); // NOI18N

        jPanel4.setLayout(new java.awt.GridBagLayout());

        // Of the four graph/list views, this is the only one whose graph view is turned off.
        ctrlFreqSyncView.setEnableGraphView(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanel4.add(ctrlFreqSyncView, gridBagConstraints);

        testTabPane.addTab("", new CombinedIcon(
            new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/test4.gif"))			, "Frequency", "Synchronisation"), jPanel4); // NOI18N

        jPanel5.setLayout(new java.awt.GridBagLayout());

        // The beacon view is added with default constraints, so it keeps its preferred size and
        // sits centred instead of filling the tab.
        jPanel5.add(ctrlBeaconView, new java.awt.GridBagConstraints());

        testTabPane.addTab("", new CombinedIcon(
            new javax.swing.ImageIcon(
                getClass().getResource
                ("/com/dalrevia/btsinstaller/listen/test5.gif")	), "Transmit Beacon", null), jPanel5); // NOI18N

        // The tab pane takes all spare space in outerTabPanel, which in turn takes all spare space
        // in mainPanel.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        outerTabPanel.add(testTabPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        mainPanel.add(outerTabPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(mainPanel, gridBagConstraints);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        buttonPanel.add(okButton, gridBagConstraints);

        // Start and Stop begin disabled; the constructor's call to enableButtons sets their real
        // state.
        startTestButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/blobgreen.gif"))); // NOI18N
        startTestButton.setText("Start Test");
        startTestButton.setEnabled(false);
        startTestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startTestButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        buttonPanel.add(startTestButton, gridBagConstraints);

        stopTestButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/blobred.gif"))); // NOI18N
        stopTestButton.setText("Stop Test");
        stopTestButton.setEnabled(false);
        stopTestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopTestButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        buttonPanel.add(stopTestButton, gridBagConstraints);

        connectButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/connect.gif"))); // NOI18N
        connectButton.setText("Connect");
        connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Bottom row, left to right: connect (0), security icon (1), start (2), stop (3), status
        // field (4, the only cell with weightx, so it absorbs spare width), OK (5).
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        buttonPanel.add(connectButton, gridBagConstraints);

        // Read-only; it shows the message of the latest runner event.
        ctrlStatus.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        buttonPanel.add(ctrlStatus, gridBagConstraints);

        securityIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Minimum, preferred and maximum are all 33x33, so the button row does not shift when the
        // icon is set or cleared.
        securityIcon.setMaximumSize(new java.awt.Dimension(33, 33));
        securityIcon.setMinimumSize(new java.awt.Dimension(33, 33));
        securityIcon.setPreferredSize(new java.awt.Dimension(33, 33));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        buttonPanel.add(securityIcon, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        getContentPane().add(buttonPanel, gridBagConstraints);

        // Sizes the dialog to its preferred layout, for example 800x450 for the tab pane plus the
        // toolbar and the button row.
        pack();
    }//GEN-END:initComponents

    private void testTabPaneStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_testTabPaneStateChanged
        highlightSelectedTab();
    }//GEN-LAST:event_testTabPaneStateChanged

    private void ctrlMccMncTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ctrlMccMncTextActionPerformed
        // The three option toggles only write into userOptions, the object the table models were
        // constructed with.
        userOptions.setMccMncText(ctrlMccMncText.isSelected());
    }//GEN-LAST:event_ctrlMccMncTextActionPerformed

    private void stopTestButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopTestButtonActionPerformed
        stopTest();
    }//GEN-LAST:event_stopTestButtonActionPerformed

    private void startTestButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startTestButtonActionPerformed
        startTest();
    }//GEN-LAST:event_startTestButtonActionPerformed

    private void connectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_connectButtonActionPerformed
        connect();
    }//GEN-LAST:event_connectButtonActionPerformed

    private void ctrlRxlevAsDbmActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ctrlRxlevAsDbmActionPerformed
        userOptions.setRxlevAsDbm(ctrlRxlevAsDbm.isSelected());
    }//GEN-LAST:event_ctrlRxlevAsDbmActionPerformed

    private void ctrlShowAllArfcnsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ctrlShowAllArfcnsActionPerformed
        userOptions.setShowAllArfcns(ctrlShowAllArfcns.isSelected());
    }//GEN-LAST:event_ctrlShowAllArfcnsActionPerformed

    private void configureButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_configureButtonActionPerformed
        // Opens the configuration for whichever tab is selected at the moment of the click.
        configureTest();
    }//GEN-LAST:event_configureButtonActionPerformed

    private void bandComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bandComboActionPerformed
        frequencyBandChanged(evt);
    }//GEN-LAST:event_bandComboActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // OK and the window's close control differ only in the status they pass; both obey the
        // same idle check in doClose.
        doClose(RET_OK);
    }//GEN-LAST:event_okButtonActionPerformed

    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog

    private void doClose(int retStatus) {
        // Teardown happens only in the idle state. The listener is removed first so that no queued
        // runner event reaches a disposed dialog, then each view is shut down before the window is
        // disposed.
        if (testRunner.getState() == TestRunner.TEST_IDLE) {
            testRunner.removeTestRunnerListener(this);
            ctrlChannelUsageView.shutdown();
            ctrlBcchChannelUsageView.shutdown();
            ctrlBcchInformationView.shutdown();
            ctrlFreqSyncView.shutdown();
            ctrlBeaconView.shutdown();
            returnStatus = retStatus;
            setVisible(false);
            this.dispose();
        } else {
            // While connected or testing, closing only asks the runner to disconnect. The dialog
            // stays open and returnStatus is unchanged, so the user must close again once the
            // runner has reached idle.
            testRunner.disconnect();
        }
    }
    
    /** Frequency band has been changed - display a confirmation dialog. */
    private void frequencyBandChanged(java.awt.event.ActionEvent evt) {
        // Ignores the events fired by the constructor's programmatic selection.
        if (!frequencyBandChanging) {
            FrequencyBand newBand = (FrequencyBand)((javax.swing.JComboBox)evt.getSource()).getSelectedItem();
            FrequencyBand oldBand = bts.getTestData().getFrequencyBand();
            // Reference comparison: re-selecting the current band does nothing. When the user
            // declines, setSelectedItem(oldBand) below fires this handler again, but then newBand
            // equals oldBand and no second box is shown.
            if (newBand != oldBand) {
                String message = "Changing the frequency band will delete all stored information about"
                               + " tests performed on this BTS. Do you really want to do this?";
                int option = javax.swing.JOptionPane.showOptionDialog(this,
                                                                      message,
                                                                      "Change Frequency Band",
                                                                      javax.swing.JOptionPane.YES_NO_OPTION,
                                                                      javax.swing.JOptionPane.QUESTION_MESSAGE,
                                                                      null,
                                                                      null,
                                                                      null);
                // Closing the question box without answering gives CLOSED_OPTION, which is handled
                // like No and puts the old band back.
                if (option == javax.swing.JOptionPane.YES_OPTION) {
                    bts.getTestData().setFrequencyBand(newBand);
                } else {
                    bandCombo.setSelectedItem(oldBand);
                }
            }
        }
    }
    
    /** 
     * Colour the unselected tabs grey so that the selected tab stands out.
     */
    private void highlightSelectedTab() {
        int tabCount = testTabPane.getTabCount();
        int selectedIndex = testTabPane.getSelectedIndex();
        // The grey comes from the look and feel's "controlShadow" colour. Setting a null
        // background on the selected tab returns it to the default colour.
        Color unselected = javax.swing.UIManager.getColor("controlShadow");
        for (int i = 0; i < tabCount; i++) {
            if (i == selectedIndex) {
                testTabPane.setBackgroundAt(i, null);
            } else {
                testTabPane.setBackgroundAt(i, unselected);
            }
        }
    }
    
    /** Returns the test number of the currently selected tab. */
    private byte getCurrentTestNumber() {
        // If the selected index is outside 0 to 4 (for example -1 when no tab is selected), no
        // case matches and 0 is returned.
        byte result = 0;
        switch (testTabPane.getSelectedIndex()) {
            case 0:
                result = Gsm1221IeTestNo.TEST_NO_CHANNEL_USAGE;
                break;
            case 1:
                result = Gsm1221IeTestNo.TEST_NO_BCCH_CHANNEL_USAGE;
                break;
            case 2:
                result = Gsm1221IeTestNo.TEST_NO_BCCH_INFORMATION;
                break;
            case 3:
                result = Gsm1221IeTestNo.TEST_NO_FREQUENCY_SYNCHRONISATION;
                break;
            case 4:
                result = Gsm1221IeTestNo.TEST_NO_TRANSMIT_BEACON;
                break;
        }
        return result;
    }
    
    /** Returns the test input for the selected test. */
    private TestData.TestInput getCurrentTestInput() {
        // The test number is recomputed on each call, so input and result always follow the tab
        // selected at that moment.
        return bts.getTestData().getTestInput(getCurrentTestNumber());
    }
    
    /** Returns the test result for the selected test. */
    private TestData.TestResult getCurrentTestResult() {
        return bts.getTestData().getTestResult(getCurrentTestNumber());
    }
        
    /** Allows the user to configure the parameters for a test. */
    private void configureTest() {
        // The dialog is modal, so show() returns only after it closes; it edits the selected tab's
        // TestInput and is given the current frequency band.
        ConfigureTestDialog dlg =
        	new ConfigureTestDialog(this, true, getCurrentTestInput(),
                                    bts.getTestData().getFrequencyBand());
        dlg.show();
    }
    
    /** from TestRunnerListener, called by the test runner when a state change occurs */
    public void testRunnerStateChanged(final TestRunnerEvent e) {
        // The runner may call this from a thread other than the Swing event thread, so all UI work
        // is queued onto that thread; the event is final so the Runnable can capture it.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                testRunnerStateChangedThreadSafe(e);
            }
        });
    }
    
    /** Called on the Swing thread to update the display after a state change */
    private void testRunnerStateChangedThreadSafe(TestRunnerEvent e) {
        // The buttons are updated before any message box is shown, so they already match the new
        // state while the modal box waits for the user.
        enableButtons();
        ctrlStatus.setText(e.getMessage());
        if (e.getException() != null) {
            // The box shows the event's message and the exception's message on two lines.
            javax.swing.JOptionPane.showMessageDialog(this,
                                                      e.getMessage() + "\n" + e.getException().getMessage(),
                                                      "WARNING",
                                                      javax.swing.JOptionPane.ERROR_MESSAGE);
        }
        // The timeout warning needs all four conditions: the runner back in the ready state, a
        // result present (the null check guards the two calls after it), result code
        // RESULT_TIMEOUT, and isTimeoutError() true.
        if (testRunner.getState() == TestRunner.TEST_READY &&
            testRunner.getTestResult() != null &&              
            testRunner.getTestResult().getResultCode() == Gsm1221IeIpaTestReportInfo.RESULT_TIMEOUT &&
            testRunner.getTestResult().isTimeoutError()) {
            javax.swing.JOptionPane.showMessageDialog(this,
                                                      "Test timed out. Test results may be incomplete.",
                                                      "WARNING",
                                                      javax.swing.JOptionPane.ERROR_MESSAGE);
        }                                                      
    }
    
    /** Enable/disable the buttons depending on the state of the test runner. */
    private void enableButtons() {
        // The connect toggle shows pressed in every state except 0. Start is enabled only in state
        // 4, and Stop only in states 7, 8 and 9 (starting, running, delaying between repeats).
        connectButton.setSelected(testRunner.getState() != TestRunner.TEST_IDLE);
        startTestButton.setEnabled(testRunner.getState() == TestRunner.TEST_READY);
        // Stop is enabled for every state whose numeric value lies between TEST_STARTING and
        // TEST_DELAYING inclusive, so this depends on how those constants are ordered.
        boolean stopButtonEnabled = (testRunner.getState() >= TestRunner.TEST_STARTING &&
                                     testRunner.getState() <= TestRunner.TEST_DELAYING);
        stopTestButton.setEnabled(stopButtonEnabled);
        // The icon is reloaded from its resource on every call and shows only while a connection
        // is active; the tooltip states which kind.
        if (testRunner.isConnectionActive()) {
            if (testRunner.isConnectionSecure()) {
                securityIcon.setIcon(
                    new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/secure.gif")));
                securityIcon.setToolTipText("Secure (SSL) connection");
            } else {
                securityIcon.setIcon(
                    new javax.swing.ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/insecure.gif")));
                securityIcon.setToolTipText("Insecure connection");
            }
        } else {
            // With no active connection, both icon and tooltip are cleared, leaving the fixed-size
            // cell empty.
            securityIcon.setIcon(null);
            securityIcon.setToolTipText(null);
        }
    }
    
    /**
     * Starts as RET_CANCEL, so the value stays RET_CANCEL unless doClose stores another.
     */
    private int returnStatus = RET_CANCEL;
    private BtsConfiguration bts;
    /**
     * Static and shared by every dialog instance; the array order is the order of the band combo's
     * items.
     */
    private static FrequencyBand[] frequencyBands = {
        FrequencyBand.PGSM900,
        FrequencyBand.EGSM900,
        FrequencyBand.RGSM900,
        FrequencyBand.DCS1800,
        FrequencyBand.PCS1900,
        FrequencyBand.GSM450,
        FrequencyBand.GSM480,
        FrequencyBand.GSM850
    };
    /**
     * True only while the constructor is selecting the stored band; frequencyBandChanged does
     * nothing while it is set.
     */
    private boolean frequencyBandChanging = false;
    /**
     * One per dialog, shared by the toolbar toggles and all four table models.
     */
    private UserOptions userOptions = new UserOptions();
    /**
     * Set in the constructor and never replaced; every button action and every close goes through
     * it.
     */
    private TestRunner testRunner;
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox bandCombo;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton configureButton;
    private javax.swing.JToggleButton connectButton;
    private com.dalrevia.btsinstaller.listen.GraphOrListView ctrlBcchChannelUsageView;
    private com.dalrevia.btsinstaller.listen.GraphOrListView ctrlBcchInformationView;
    private com.dalrevia.btsinstaller.listen.BeaconView ctrlBeaconView;
    private com.dalrevia.btsinstaller.listen.GraphOrListView ctrlChannelUsageView;
    private com.dalrevia.btsinstaller.listen.GraphOrListView ctrlFreqSyncView;
    private javax.swing.JToggleButton ctrlMccMncText;
    private javax.swing.JToggleButton ctrlRxlevAsDbm;
    private javax.swing.JToggleButton ctrlShowAllArfcns;
    private javax.swing.JTextField ctrlStatus;
    private javax.swing.JPanel globalToolbarPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel outerTabPanel;
    private javax.swing.JLabel securityIcon;
    private javax.swing.JButton startTestButton;
    private javax.swing.JButton stopTestButton;
    private javax.swing.JTabbedPane testTabPane;
    // End of variables declaration//GEN-END:variables
    
}
