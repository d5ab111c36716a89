/*
 * Keeps a short test duration in Gsm1221IeShortBase through putShort and getShort, and supplies
 * this element's tag and name.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeTestDuration extends Gsm1221IeShortBase {
  public Gsm1221IeTestDuration() {
  }
  
  public Gsm1221IeTestDuration(short value) {
    putTestDuration(value);
  }
  
  public String getName() { 
    return "Gsm1221IeTestDuration"; 
  }
  
  public void  putTestDuration(short value)  {
    putShort(value);
  }
  
  public short getTestDuration() {
    return getShort();
  }
  
  public static final byte IEI_TEST_DURATION = (byte)0x35;  // 0011 0101

  /**
   * The base class obtains the tag from here instead of a stored field.
   */
  @Override
  protected byte getTag() {
    return IEI_TEST_DURATION;
  }
}
