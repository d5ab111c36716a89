package com.dalrevia.utils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;

/**
 * Specialised JTextField for handling numeric input only. Works
 * with NumericDocument to enforce numeric-only input.
 */
public class NumericTextField
  extends JTextField
  implements FocusListener, MouseListener {

  /**
   * Starts as a decimal field that accepts the full int range.
   */
  public NumericTextField() {
    setDocument(new NumericDocument());
    addFocusListener(this);
    addMouseListener(this);
  }

  /**
   * Sets the minimum value for this field.
   */
  public void setMinValue(int value) {
    this.minValue = value;
    resetDocument();
  }

  public int getMinValue() {
    return minValue;
  }

  /**
   * Sets the maximum value for this field.
   */
  public void setMaxValue(int value) {
    this.maxValue = value;
    resetDocument();
  }

  public int getMaxValue() {
    return maxValue;
  }

  /**
   * Sets whether this control should display the value in hexadecimal
   * or decimal.
   */
  public void setHexadecimal(boolean value) {
    this.hexadecimal = value;
    resetDocument();
  }

  public boolean getHexadecimal() {
    return hexadecimal;
  }

  /**
   * In hex mode the value is cast to byte first, so only its low eight bits reach the text.
   */
  public void setValue(int value) {
    if (hexadecimal) {
      setText(HexFormattingUtils.hexByte((byte)value));
    }
    else {
      setText(new Integer(value).toString());
    }
  }

  /**
   * Empty text or a lone "-" reads as 0. Unparseable text also reads as 0.
   */
  public int getValue() {
    String text = getText();
    int value = 0;
    if ((text != null) && (!text.equals("")) && (!text.equals("-"))) {
      try {
        value = Integer.parseInt(text, hexadecimal ? 16 : 10);
      }
      catch (NumberFormatException nfe) {
        // This should never happen thanks to NumericDocument. If it does,
        // we get back 0.
      }
    }
    return value;
  }

  /**
   * Installing a new, empty document clears the current text. Set the limits and the base before
   * calling setValue.
   */
  private void resetDocument() {
    if (hexadecimal) {
      setDocument(new NumericDocument(maxValue));
    }
    else {
      setDocument(new NumericDocument(minValue, maxValue));
    }
  }

  // FocusListener interface:
  public void focusGained(FocusEvent e) {
    // Selecting everything on focus lets typing replace the whole value. The flag lets the
    // following click restore the selection.
    selectAll();
    newlySelected = true;
  }

  public void focusLost(FocusEvent e) { }

  // MouseListener interface:
  public void mouseClicked(MouseEvent e) {
    if (newlySelected) {
      // mouse down (pressed event) will delete the selection.
      // click event selects them again, so that a triple click
      // on a field selects its whole contents.
      selectAll();
      newlySelected = false;
    }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {
    // If we just got selected (by a focus event) then clear this.
    newlySelected = false;
  }

  public void mouseReleased(MouseEvent e) {}

  private int minValue = Integer.MIN_VALUE;
  private int maxValue = Integer.MAX_VALUE;
  private boolean hexadecimal = false;
  /**
   * True from focus gain until the next mouse press or click.
   */
  boolean newlySelected = false;
}
