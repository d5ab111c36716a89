package com.dalrevia.utils;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for handling character input for integers only. Allows
 * constraints to be placed on the maximum and minumum values.
 */
public class NumericDocument extends PlainDocument {

  public NumericDocument() {
    /* By default the range is the maximum and minimum integer range. */
  }

  public NumericDocument(int min, int max) {
    this.minValue = min;
    this.maxValue = max;
  }

  /**
   * A single-argument document parses hex. The minimum stays at Integer.MIN_VALUE, so only max
   * limits the input.
   */
  public NumericDocument(int max) {
    this.maxValue = max;
    this.base = 16;
  }

  /**
   * Checks the text as it would read after the insert. A rejected insert beeps and leaves the
   * document unchanged. A null or empty string always goes straight to the superclass.
   */
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    if ((str != null) && (!str.equals(""))) {
      try {
        String newValue = getValue(offs, str);
        if (base == 10) {
          if (! newValue.equals("-")) {
            int value = Integer.parseInt(newValue);
            if ((value < minValue) || (value > maxValue)) {
              throw new NumberFormatException("Decimal value out of range");
            }
          }
          // else the hyphen isn't a valid integer, but we'll let it in so the
          // user can type in a -ve number.
        }
        else if (base == 16) {
          // Here we check to see we have a valid numeric string.
          int value = Integer.parseInt(newValue, 16);  // NumberFormatException here.
          if ((value < minValue) || (value > maxValue)) {
            throw new NumberFormatException("Hex value out of range");
          }
        }
      }
      catch (NumberFormatException nfe) {
        // Don't let characters hit the document that make up an invalid number.
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }

    super.insertString(offs, str, a);
  }

  /**
   * Convenience method for finding what the value of the string you're
   * about to enter will be.
   */
  private String getValue(int offs, String str) throws BadLocationException {
    int startPos = getStartPosition().getOffset();
    int endPos = getEndPosition().getOffset();

    // Rebuilds the whole content with str placed at offs. For example, inserting "2" at offset 1
    // into "13" gives "123".
    String newValue =
      getText(startPos, offs - startPos) + str +
      getText(offs, endPos - offs);
    // The end position counts the trailing newline that PlainDocument always keeps, so it is
    // dropped before parsing.
    if (newValue.charAt(newValue.length()-1) == '\n') {
      newValue = newValue.substring(0, newValue.length() - 1);
    }
    return newValue;
  }

  private int base = 10;
  private int minValue = Integer.MIN_VALUE;
  private int maxValue = Integer.MAX_VALUE;
}
