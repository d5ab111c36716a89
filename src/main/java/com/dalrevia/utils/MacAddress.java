package com.dalrevia.utils;

import java.util.Arrays;

/**
 * Six-byte hardware address, held as raw signed bytes in network order (byte 0 is printed first).
 */
public class MacAddress {
  byte[] macAddress;

  /**
   * Copies six bytes starting at off, so data must hold at least off+6 bytes; later writes to data
   * do not change this address.
   */
  public MacAddress(byte[] data, int off) {
    macAddress = new byte [] {data[off], data[off+1], data[off+2], data[off+3], data[off+4], data[off+5]};
  }

  public MacAddress(byte[] data) {
    this(data, 0);
  }

  /**
   * Parses six colon-separated hex parts, e.g. "00:1a:2b:3c:4d:5e"; each part keeps only its low
   * eight bits, so "1ff" gives 0xff. Fewer than six parts leave all six bytes zero. Seven or more
   * parts, or a part that is not a hex number (an empty part included), throw
   * NumberFormatException.
   */
  public MacAddress(String s) {
    macAddress = new byte[] {0,0,0,0,0,0};
    String[] parts = s.split(":", 6);
    if (parts.length == 6) {
      for (int i = 0; i < 6; i++) {
        macAddress[i] = (byte) Integer.parseInt(parts[i], 16);
      }
    }
  }

  public String toString() {
    return
      HexFormattingUtils.hexByte(macAddress[0]) + ":" +
      HexFormattingUtils.hexByte(macAddress[1]) + ":" +
      HexFormattingUtils.hexByte(macAddress[2]) + ":" +
      HexFormattingUtils.hexByte(macAddress[3]) + ":" +
      HexFormattingUtils.hexByte(macAddress[4]) + ":" +
      HexFormattingUtils.hexByte(macAddress[5]);
  }

  public boolean equals(Object comp) {
    return (comp instanceof MacAddress) && Arrays.equals(macAddress, ((MacAddress)comp).macAddress);
  }

  /**
   * Returns the held array itself, so writing to it changes this address.
   */
  public byte[] getAddress() {
    return macAddress;
  }
}
