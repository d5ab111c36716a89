/*
 * Holds one signed byte as a power level, with the byte's lowest value reserved to mean off; a new
 * instance starts off, and equality compares only that byte.
 */
package com.dalrevia.utils;

/**
 * Represent a power level as a percentage. Supports the special
 * synthesized 'Off' value.
 */
public class Percentage {
  /**
   * Equal to Byte.MIN_VALUE; toString shows it as OFF.
   */
  public static final byte OFF = -128;

  public Percentage() {}

  public Percentage(byte value) {
    this.value = value;
  }

  public byte byteValue() {
    return value;
  }

  public void set(byte newValue) {
    value = newValue;
  }

  public String toString() {
    String s;
    if (value == OFF) {
      s = "OFF";
    }
    else {
      s = Byte.toString(value);
    }
    return s;
  }

  public boolean equals(Object other) {
    boolean retVal = false;
    Percentage rhs = (other instanceof Percentage) ? (Percentage)other : null;
    if (rhs != null) {
      retVal = (value == rhs.value);
    }
    return retVal;
  }

  private byte value = OFF;
}
