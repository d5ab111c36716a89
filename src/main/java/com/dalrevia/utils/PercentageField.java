/*
 * Pairs an Off checkbox with a decimal NumericTextField limited to -20 to 120 and a percent label,
 * and maps between them and a Percentage. A checked box stands for Percentage.OFF and empties and
 * disables the number field, while unchecking it refills the field with the default byte. The
 * panel starts in the off state.
 */
package com.dalrevia.utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PercentageField extends JPanel {

  /** Creates new form PercentageField */
  public PercentageField() {
    initComponents();
    setPercentage(new Percentage(Percentage.OFF));
  }

  /**
   * Sets the Percentage - passing null will disable
   * the field.
   */
  public void setPercentage(Percentage value) {
    // Null leaves the box unchecked but the field empty and disabled, so getPercentage then
    // returns 0 rather than null or OFF.
    if (value == null) {
      ctrlOff.setSelected(false);
      ctrlPercentage.setText("");
      ctrlPercentage.setEnabled(false);
    }
    else if (value.byteValue() == Percentage.OFF) {
      // Off.
      ctrlOff.setSelected(true);
      ctrlPercentage.setText("");
      ctrlPercentage.setEnabled(false);
    } else {
      ctrlOff.setSelected(false);
      ctrlPercentage.setValue((int) value.byteValue());
      // The field takes the panel's own enabled state, so a value shown in a disabled panel stays
      // disabled.
      ctrlPercentage.setEnabled(isEnabled());
    }
  }

  /**
   * Off is the default result; otherwise the field's text is parsed, with empty text giving 0. The
   * field's range of -20 to 120 fits a byte and never reaches -128, so a typed value cannot
   * collide with OFF.
   */
  public Percentage getPercentage() {
    Percentage retVal = new Percentage(Percentage.OFF);
    if (! ctrlOff.isSelected()) {
      retVal.set((byte)ctrlPercentage.getValue());
    }
    return retVal;
  }

  public void setDefault(byte value) {
    defaultValue = value;
  }

  public byte getDefault() {
    return defaultValue;
  }

  public void setEnabled(boolean b) {
    ctrlOff.setEnabled(b);
    // After setPercentage(null), enabling the panel also enables the empty field, because the box
    // is unchecked.
    ctrlPercentage.setEnabled(b && !ctrlOff.isSelected());
    super.setEnabled(b);
  }

  private void initComponents() {//GEN-BEGIN:initComponents
        ctrlOff = new JCheckBox();
        ctrlPercentage = new NumericTextField();
        jLabel1 = new JLabel();

        setLayout(new GridBagLayout());

        ctrlOff.setText("Off");
        ctrlOff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ctrlOffActionPerformed(evt);
            }
        });

        add(ctrlOff, new GridBagConstraints());

        ctrlPercentage.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // Each bound setter rebuilds the document from both current bounds, so either order of
        // these two calls ends at -20 to 120.
        ctrlPercentage.setMaxValue(120);
        ctrlPercentage.setMinValue(-20);
        ctrlPercentage.setMinimumSize(new Dimension(50, 20));
        ctrlPercentage.setPreferredSize(new Dimension(50, 20));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(ctrlPercentage, gridBagConstraints1);

        jLabel1.setText("%");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        add(jLabel1, gridBagConstraints2);

    }//GEN-END:initComponents

  private void ctrlOffActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ctrlOffActionPerformed
    if (ctrlOff.isSelected()) {
      // Turned it off.
      ctrlPercentage.setText("");
      ctrlPercentage.setEnabled(false);
    }
    else {
      // Turned it on.
      ctrlPercentage.setValue((int) defaultValue);
      ctrlPercentage.setEnabled(isEnabled());
    }
  }//GEN-LAST:event_ctrlOffActionPerformed

    // Variables declaration - do not modify
    private NumericTextField ctrlPercentage;
    private JLabel jLabel1;
    private JCheckBox ctrlOff;
    // End of variables declaration

  private byte defaultValue = 0;

}
