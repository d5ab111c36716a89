/*
 * Keeps a one-byte test number in Gsm1221IeByteBase through putByte and getByte, and reports this
 * element's tag and name.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeTestNo extends Gsm1221IeByteBase {
  public Gsm1221IeTestNo() {
  }
  
  public Gsm1221IeTestNo(byte testNoValue) {
    putTestNo(testNoValue);
  }
  
  public String getName() { 
    return "Gsm1221IeTestNo"; 
  }
  
  public void putTestNo(byte testNo) {
    putByte(testNo);
  }
  
  public byte getTestNo() {
    return getByte();
  }
  
  public static final byte IEI_TEST_NO = (byte)0x36;  // 0011 0110

  /**
   * These test number values can be passed to putTestNo or to the byte constructor. They run
   * consecutively from TEST_NO_CHANNEL_USAGE to TEST_NO_TRANSMIT_BEACON.
   */
  public static final byte TEST_NO_CHANNEL_USAGE = (byte)0x40;  // 0x40 == 64

  public static final byte TEST_NO_BCCH_CHANNEL_USAGE = (byte)0x41;  // 0x41 == 65

  public static final byte TEST_NO_FREQUENCY_SYNCHRONISATION = (byte)0x42;  // 0x42 == 66

  public static final byte TEST_NO_BCCH_INFORMATION = (byte)0x43;  // 0x43 == 67

  public static final byte TEST_NO_TRANSMIT_BEACON = (byte)0x44;  // 0x44 == 68

  @Override
  protected byte getTag() {
    return IEI_TEST_NO;
  }
}
