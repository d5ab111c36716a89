/*
 * Lays out six hexadecimal NumericTextFields, one per octet and each limited to 0 to 255, with
 * colon labels between them, and converts between their text and a MacAddress. setMacAddress
 * writes each byte into its field as an unsigned value, and getMacAddress reads the six fields
 * back, wraps each into a signed byte and builds a new MacAddress from them. setEnabled switches
 * all six fields together with the panel.
 */
package com.dalrevia.utils;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MacAddressField extends JPanel {

  /** Creates new form MacAddressField */
  public MacAddressField() {
    initComponents();
  }

    // Variables declaration - do not modify
    private NumericTextField byte5;
    private NumericTextField byte4;
    private NumericTextField byte3;
    private NumericTextField byte2;
    private NumericTextField byte1;
    private NumericTextField byte0;
    private JLabel jLabel5;
    private JLabel jLabel4;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JLabel jLabel1;
    // End of variables declaration

    private void initComponents() {//GEN-BEGIN:initComponents
        byte0 = new NumericTextField();
        jLabel1 = new JLabel();
        byte1 = new NumericTextField();
        jLabel2 = new JLabel();
        byte2 = new NumericTextField();
        jLabel3 = new JLabel();
        byte3 = new NumericTextField();
        jLabel4 = new JLabel();
        byte4 = new NumericTextField();
        jLabel5 = new JLabel();
        byte5 = new NumericTextField();

        // A centred flow with a 1-pixel horizontal gap keeps the six fields and five colons packed
        // together on one row when the panel is wide enough.
        setLayout(new FlowLayout(java.awt.FlowLayout.CENTER, 1, 5));

        byte0.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        // Each of these setters rebuilds the field's NumericDocument from all current settings, so
        // after the last one the document is hex with a top of 255, and any text typed earlier
        // goes away with the old document.
        byte0.setHexadecimal(true);
        byte0.setMaxValue(255);
        byte0.setMinValue(0);
        byte0.setMinimumSize(new Dimension(25, 20));
        byte0.setPreferredSize(new Dimension(25, 20));
        add(byte0);

        jLabel1.setText(":");
        add(jLabel1);

        byte1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        byte1.setHexadecimal(true);
        byte1.setMaxValue(255);
        byte1.setMinValue(0);
        byte1.setMinimumSize(new Dimension(25, 20));
        byte1.setPreferredSize(new Dimension(25, 20));
        add(byte1);

        jLabel2.setText(":");
        add(jLabel2);

        byte2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        byte2.setHexadecimal(true);
        byte2.setMaxValue(255);
        byte2.setMinValue(0);
        byte2.setMinimumSize(new Dimension(25, 20));
        byte2.setPreferredSize(new Dimension(25, 20));
        add(byte2);

        jLabel3.setText(":");
        add(jLabel3);

        byte3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        byte3.setHexadecimal(true);
        byte3.setMaxValue(255);
        byte3.setMinValue(0);
        byte3.setMinimumSize(new Dimension(25, 20));
        byte3.setPreferredSize(new Dimension(25, 20));
        add(byte3);

        jLabel4.setText(":");
        add(jLabel4);

        byte4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        byte4.setHexadecimal(true);
        byte4.setMaxValue(255);
        byte4.setMinValue(0);
        byte4.setMinimumSize(new Dimension(25, 20));
        byte4.setPreferredSize(new Dimension(25, 20));
        add(byte4);

        jLabel5.setText(":");
        add(jLabel5);

        byte5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        byte5.setHexadecimal(true);
        byte5.setMaxValue(255);
        byte5.setMinValue(0);
        byte5.setMinimumSize(new Dimension(25, 20));
        byte5.setPreferredSize(new Dimension(25, 20));
        add(byte5);

    }//GEN-END:initComponents

    /**
     * Java bytes are signed, so masking with 0xFF turns e.g. -1 into 255 before the field shows it
     * in hex; a null macAddress throws at getAddress.
     */
    public void setMacAddress(MacAddress macAddress) {
      byte[] bytes = macAddress.getAddress();
      byte0.setValue(bytes[0] & 0xFF);
      byte1.setValue(bytes[1] & 0xFF);
      byte2.setValue(bytes[2] & 0xFF);
      byte3.setValue(bytes[3] & 0xFF);
      byte4.setValue(bytes[4] & 0xFF);
      byte5.setValue(bytes[5] & 0xFF);
    }

    /**
     * A field left empty reads as 0, and the cast wraps 128 to 255 back to signed bytes, e.g. 255
     * becomes -1, matching the bytes setMacAddress took apart; each call fills a fresh array.
     */
    public MacAddress getMacAddress() {
      byte[] bytes = new byte[6];
      bytes[0] = (byte) byte0.getValue();
      bytes[1] = (byte) byte1.getValue();
      bytes[2] = (byte) byte2.getValue();
      bytes[3] = (byte) byte3.getValue();
      bytes[4] = (byte) byte4.getValue();
      bytes[5] = (byte) byte5.getValue();
      return new MacAddress(bytes, 0);
    }

    /**
     * The fields are switched one by one because JPanel.setEnabled does not pass the state down to
     * the components it contains.
     */
    public void setEnabled(boolean b) {
      byte0.setEnabled(b);
      byte1.setEnabled(b);
      byte2.setEnabled(b);
      byte3.setEnabled(b);
      byte4.setEnabled(b);
      byte5.setEnabled(b);
      super.setEnabled(b);
    }
}
