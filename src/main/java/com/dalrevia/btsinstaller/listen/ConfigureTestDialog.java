/*
 * Builds a form from a TestData.TestInput: a general panel whose five controls onOk reads back
 * directly, and one panel for each embedded IE present in the input. Each IE panel registers an
 * OkButtonListener that holds its controls and the IE; for the ARFCN lists, the field itself is
 * the listener. onOk writes the general parameters first and then runs the listeners in the order
 * they were added. IEs missing from the input get neither a panel nor a listener, and Cancel or
 * closing the window only disposes the dialog.
 */
package com.dalrevia.btsinstaller.listen;

import com.dalrevia.messages.gsm1221.Gsm1221IeIpaBcchInformationType;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencySyncOptions;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaRxlevThreshold;
import com.dalrevia.utils.NumericTextField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for configuring the input of one test: the general parameters and each embedded input IE
 * the test has (white and black lists, BCCH information type, RX level threshold, frequency sync
 * options), each with its "included" flag. Nothing is written to the test input until OK, which
 * also calls onOk() on every OkButtonListener of the dialog.
 */
public class ConfigureTestDialog extends javax.swing.JDialog {

    public ConfigureTestDialog(java.awt.Dialog parent, boolean modal, TestData.TestInput testInput,
                               FrequencyBand band) {
        super(parent, modal);
        this.testInput = testInput;
        setTitle("Configure Test - " + testInput.getTestName());
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        JPanel general = titledPanel("Test Parameters");
        // The stored short is masked to an unsigned value, so -1 shows as 65535. onOk casts it
        // back to the same short.
        durationField = numberField(0, 65535, testInput.getTestDuration() & 0xFFFF);
        addRow(general, "Test duration (s, 0 = not sent):", durationField);
        // choice preselects the entry whose value equals the stored byte.
        autoReportCombo = choice(AUTO_REPORT_NAMES, AUTO_REPORT_VALUES, testInput.getAutonomouslyReport());
        addRow(general, "Autonomously report:", autoReportCombo);
        precedenceCombo = choice(PRECEDENCE_NAMES, PRECEDENCE_VALUES, testInput.getTestPrecedence());
        addRow(general, "Test precedence:", precedenceCombo);
        repeatCountField = numberField(0, 65535, testInput.getRepeatCount());
        addRow(general, "Repeat count (0 = until stopped):", repeatCountField);
        // The delay is capped at one day in seconds (86400).
        repeatDelayField = numberField(0, 86400, testInput.getRepeatDelay());
        addRow(general, "Repeat delay (s):", repeatDelayField);
        place(getContentPane(), general, 0, 0);

        JPanel ies = new JPanel(new GridBagLayout());
        JPanel options = new JPanel(new GridBagLayout());
        // Embedded IEs 1 and 2 are cast to ARFCN list IEs. Each one present gets a field, filled
        // from the band's ARFCN list, in column 0 or 1, which leaves column 2 for the options
        // panel.
        for (byte iei = 1; iei <= 2; iei++) {
            TestData.TestEmbeddedIeArfcnListBase listIe =
                (TestData.TestEmbeddedIeArfcnListBase) testInput.getEmbeddedIe(iei);
            if (listIe != null) {
                ArfcnlistIeField field = new ArfcnlistIeField();
                field.setArfcnLists(listIe, band.getArfcnList());
                // The field itself is the listener, so onOk calls it to write its lists back into
                // listIe.
                okButtonListeners.add(field);
                place(ies, field, iei - 1, 0);
            }
        }
        addBcchInformationType(options);
        addRxlevThreshold(options);
        addFrequencySyncOptions(options);
        // The options panel is added even when none of the three IEs exists, in which case it
        // stays empty.
        place(ies, options, 2, 0);
        place(getContentPane(), ies, 0, 1);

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
                dispose();
            }
        });
        buttons.add(okButton);
        buttons.add(cancelButton);
        place(getContentPane(), buttons, 0, 2);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(parent);
    }

    /** Writes every control to the test input and closes. */
    private void onOk() {
        // The cast keeps the low 16 bits: 65535 becomes the short -1, which matches the masking in
        // the constructor.
        testInput.setTestDuration((short) durationField.getValue());
        // Combo index and value share an index. A stored value found in neither array leaves the
        // combo on its first entry, so OK then writes 0x00 ("No").
        testInput.setAutonomouslyReport(AUTO_REPORT_VALUES[autoReportCombo.getSelectedIndex()]);
        testInput.setTestPrecedence(PRECEDENCE_VALUES[precedenceCombo.getSelectedIndex()]);
        testInput.setRepeatCount(repeatCountField.getValue());
        testInput.setRepeatDelay(repeatDelayField.getValue());
        // The listeners run in the order they were registered: list fields first, then BCCH type,
        // RX level threshold and frequency sync.
        for (int i = 0; i < okButtonListeners.size(); i++)
            ((OkButtonListener) okButtonListeners.get(i)).onOk();
        dispose();
    }

    private void addBcchInformationType(JPanel parent) {
        final TestData.TestEmbeddedIeBcchInformationType ie =
            (TestData.TestEmbeddedIeBcchInformationType) testInput.getEmbeddedIe(Gsm1221IeIpaBcchInformationType.IEI_IPA_BCCH_INFORMATION_TYPE);
        if (ie == null)
            return;
        JPanel panel = titledPanel("BCCH Information Type");
        final JCheckBox included = includedBox(panel, ie);
        final JCheckBox[] bits = new JCheckBox[BCCH_TYPE_BITS.length];
        // A box starts ticked when its bit is set in the stored type.
        for (int i = 0; i < bits.length; i++) {
            bits[i] = new JCheckBox(BCCH_TYPE_NAMES[i], (ie.getBcchInformationType() & BCCH_TYPE_BITS[i]) != 0);
            place(panel, bits[i], 0, i + 1);
        }
        place(parent, panel, 0, 0);
        okButtonListeners.add(new OkButtonListener() {
            public void onOk() {
                // The value is rebuilt from the eleven boxes alone, so OK clears any stored bit
                // that is not in BCCH_TYPE_BITS.
                short type = 0;
                for (int i = 0; i < bits.length; i++)
                    if (bits[i].isSelected())
                        type |= BCCH_TYPE_BITS[i];
                ie.setBcchInformationType(type);
                // The included flag is written separately, so the edited values are kept even when
                // the IE is left out.
                ie.setIeIncluded(included.isSelected());
            }
        });
    }

    private void addRxlevThreshold(JPanel parent) {
        final TestData.TestEmbeddedIeRxlevThreshold ie =
            (TestData.TestEmbeddedIeRxlevThreshold) testInput.getEmbeddedIe(Gsm1221IeIpaRxlevThreshold.IEI_IPA_RXLEV_THRESHOLD);
        if (ie == null)
            return;
        JPanel panel = titledPanel("RX Level Threshold");
        final JCheckBox included = includedBox(panel, ie);
        // The stored byte is widened to int for the field, and onOk narrows it back. The 0..63
        // range fits a byte.
        final NumericTextField threshold = numberField(0, 63, ie.getRxlevThreshold());
        addRow(panel, "Threshold (0-63):", threshold);
        // The three option panels have fixed rows 0, 1 and 2, so their order does not depend on
        // which IEs exist.
        place(parent, panel, 0, 1);
        okButtonListeners.add(new OkButtonListener() {
            public void onOk() {
                ie.setRxlevThreshold((byte) threshold.getValue());
                ie.setIeIncluded(included.isSelected());
            }
        });
    }

    private void addFrequencySyncOptions(JPanel parent) {
        final TestData.TestEmbeddedIeFrequencySyncOptions ie =
            (TestData.TestEmbeddedIeFrequencySyncOptions) testInput.getEmbeddedIe(Gsm1221IeIpaFrequencySyncOptions.IEI_IPA_FREQUENCY_SYNC_OPTIONS);
        if (ie == null)
            return;
        JPanel panel = titledPanel("Frequency Sync Options");
        final JCheckBox included = includedBox(panel, ie);
        // Each setting is stored separately from the included flag and is written back in the
        // listener below.
        final JCheckBox set = new JCheckBox("Set (adjust the BTS frequency)", ie.getSet());
        place(panel, set, 0, 1);
        final JCheckBox list = new JCheckBox("List (report each ARFCN)", ie.getList());
        place(panel, list, 0, 2);
        final NumericTextField threshold = numberField(0, 63, ie.getFrequencyQualityThreshold());
        addRow(panel, "Quality threshold (0-63):", threshold);
        place(parent, panel, 0, 2);
        okButtonListeners.add(new OkButtonListener() {
            public void onOk() {
                ie.setSet(set.isSelected());
                ie.setList(list.isSelected());
                ie.setFrequencyQualityThreshold((byte) threshold.getValue());
                ie.setIeIncluded(included.isSelected());
            }
        });
    }

    private static JPanel titledPanel(String title) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    private static JCheckBox includedBox(JPanel panel, TestData.TestInputEmbeddedIe ie) {
        JCheckBox box = new JCheckBox("Included", ie.isIeIncluded());
        place(panel, box, 0, 0);
        return box;
    }

    private static NumericTextField numberField(int min, int max, int value) {
        NumericTextField field = new NumericTextField();
        field.setMinValue(min);
        field.setMaxValue(max);
        field.setValue(value);
        field.setColumns(6);
        return field;
    }

    private static JComboBox choice(String[] names, byte[] values, byte value) {
        JComboBox combo = new JComboBox(names);
        for (int i = 0; i < values.length; i++)
            if (values[i] == value)
                combo.setSelectedIndex(i);
        return combo;
    }

    /** Adds a label and its field as the next row of a panel laid out in two columns. */
    private static void addRow(JPanel panel, String label, Component field) {
        // The next row is the panel's component count. In the frequency sync panel, the Included,
        // Set and List boxes make three components, so the threshold goes on row 3. In the general
        // panel, rows come out as 0, 2, 4, 6 and 8, and the gaps collapse.
        int row = panel.getComponentCount();
        place(panel, new JLabel(label), 0, row);
        place(panel, field, 1, row);
    }

    private static void place(java.awt.Container parent, Component c, int x, int y) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The label column gets no extra width when the panel grows, so the fields in column 1
        // take it.
        gbc.weightx = x == 0 ? 0.0 : 1.0;
        gbc.insets = new Insets(2, 2, 2, 2);
        parent.add(c, gbc);
    }

    private static final String[] AUTO_REPORT_NAMES = { "No", "Yes", "Yes, keep test configuration" };
    /**
     * The values line up by index with AUTO_REPORT_NAMES. 0x81 needs the cast because it is
     * outside the byte range.
     */
    private static final byte[] AUTO_REPORT_VALUES = { 0x00, 0x01, (byte) 0x81 };
    private static final String[] PRECEDENCE_NAMES = { "Locked", "Inactive", "Unconfigured" };
    /**
     * The precedence values line up by index with PRECEDENCE_NAMES.
     */
    private static final byte[] PRECEDENCE_VALUES = { 1, 2, 3 };
    private static final short[] BCCH_TYPE_BITS = {
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_RXLEV,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_RXQUAL,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_FREQ,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_FRAME_OFFSET,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_FRAME_NUMBER_OFFSET,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_BSIC,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_CGI,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2BIS,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2TER,
        Gsm1221IeIpaBcchInformationType.BCCH_INFO_CELL_ALLOCATION_LIST
    };
    /**
     * The names line up by index with BCCH_TYPE_BITS. Both arrays must keep the same length,
     * because the boxes are sized from the bits and labelled from the names.
     */
    private static final String[] BCCH_TYPE_NAMES = {
        "RX level", "RX quality", "Frequency error and quality", "Frame offset",
        "Frame number offset", "BSIC", "Cell global identity (MCC, MNC, LAC, cell)",
        "BA list (System Information 2)", "BA list (System Information 2bis)",
        "BA list (System Information 2ter)", "Cell allocation (System Information 1)"
    };

    private TestData.TestInput testInput;
    /**
     * A raw list of OkButtonListener objects, cast back one by one in onOk.
     */
    private List okButtonListeners = new ArrayList();
    private NumericTextField durationField;
    private JComboBox autoReportCombo;
    private JComboBox precedenceCombo;
    private NumericTextField repeatCountField;
    private NumericTextField repeatDelayField;
}
