package com.dalrevia.btsinstaller.listen;

import com.dalrevia.messages.gsm1221.Gsm1221IeIpaBeaconInformation;
import com.dalrevia.messages.gsm1221.Gsm1221IeTestNo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel editing the Transmit Beacon test input (test 0x44): ARFCN within the current band, BSIC as
 * NCC and BCC (BSIC = NCC << 3 | BCC) and power. Every change is written straight to the test data,
 * and changes made elsewhere (band change, reset) are shown.
 */
public class BeaconView extends JPanel implements TestDataListener {

    public BeaconView() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder("Beacon"));
        addRow(0, "ARFCN:", arfcnCombo);
        addRow(1, "NCC:", nccSpinner);
        addRow(2, "BCC:", bccSpinner);
        addRow(3, "Power:", powerSpinner);
        arfcnCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (!loading && arfcnCombo.getSelectedItem() != null)
                    getIe().setArfcn(((Short) arfcnCombo.getSelectedItem()).shortValue());
            }
        });
        ChangeListener bsicListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!loading)
                    getIe().setBsic((byte) ((intValue(nccSpinner) << 3) | intValue(bccSpinner)));
            }
        };
        nccSpinner.addChangeListener(bsicListener);
        bccSpinner.addChangeListener(bsicListener);
        powerSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!loading)
                    getIe().setPower((byte) intValue(powerSpinner));
            }
        });
    }

    /** Shows and edits the beacon input of testData, and follows its changes until shutdown. */
    public void setData(TestData testData) {
        this.testData = testData;
        testData.addTestDataListener(this);
        load();
    }

    public void shutdown() {
        testData.removeTestDataListener(this);
    }

    public void frequencyBandChanged(TestDataEvent e) {
        load();
    }

    public void testInputChanged(TestDataEvent e) {
        if (e.getTestNo() == TEST_NO)
            load();
    }

    public void testResultChanged(TestDataEvent e) {
    }

    private TestData.TestEmbeddedIeBeaconInformation getIe() {
        return (TestData.TestEmbeddedIeBeaconInformation) testData.getTestInput(TEST_NO).getEmbeddedIe(Gsm1221IeIpaBeaconInformation.IEI_IPA_BEACON_INFORMATION);
    }

    /** Fills the controls from the test data. An ARFCN outside the band is moved to the band's first. */
    private void load() {
        FrequencyBand band = testData.getFrequencyBand();
        TestData.TestEmbeddedIeBeaconInformation ie = getIe();
        if (!band.getArfcnList().contains(new Short(ie.getArfcn()))) {
            ie.setArfcn(band.getArfcnList().first().shortValue()); // its event loads again
            return;
        }
        loading = true;
        if (band != shownBand) {
            arfcnCombo.setModel(new javax.swing.DefaultComboBoxModel(band.getArfcnList().toArray()));
            shownBand = band;
        }
        arfcnCombo.setSelectedItem(new Short(ie.getArfcn()));
        nccSpinner.setValue(new Integer((ie.getBsic() >> 3) & 0x07));
        bccSpinner.setValue(new Integer(ie.getBsic() & 0x07));
        powerSpinner.setValue(new Integer(ie.getPower() & 0xFF));
        loading = false;
    }

    private void addRow(int row, String label, java.awt.Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(new JLabel(label), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    private static int intValue(JSpinner spinner) {
        return ((Integer) spinner.getValue()).intValue();
    }

    private static final byte TEST_NO = Gsm1221IeTestNo.TEST_NO_TRANSMIT_BEACON;
    private TestData testData;
    private FrequencyBand shownBand;
    /** True while load() sets the controls, so their listeners do not write back. */
    private boolean loading = false;
    private JComboBox arfcnCombo = new JComboBox();
    private JSpinner nccSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 7, 1));
    private JSpinner bccSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 7, 1));
    private JSpinner powerSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
}
