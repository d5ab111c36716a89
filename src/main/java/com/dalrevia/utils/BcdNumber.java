package com.dalrevia.utils;

/**
 * A number held as decimal digits, one per element in display order, such as an MCC or MNC.
 * Leading zeros are kept: the digits {0, 5} read "05".
 */
public class BcdNumber {
  private byte[] digits;

  /**
   * A number with no digits; it reads "".
   */
  public BcdNumber() {
    this(new byte[0]);
  }

  public BcdNumber(byte[] digits) {
    this.digits = digits;
  }

  /**
   * Each digit as one hex character, so a filler nibble 0xF shows as "f".
   */
  public String toString() {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < digits.length; i++) {
      s.append(Character.forDigit(digits[i] & 0x0F, 16));
    }
    return s.toString();
  }
}
