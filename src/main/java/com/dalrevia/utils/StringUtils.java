/*
 * Renders a byte array as text when it looks like a zero-terminated ASCII string, and otherwise as
 * uppercase hex with two digits per byte.
 */
package com.dalrevia.utils;

public class StringUtils {

  /**
   * Signed bytes below 0 are 128 to 255, so they fail the test; e.g. {0x41,0x42,0} gives AB,
   * {0x41,0x42} gives 4142, and null throws.
   */
  public static String testString(byte[] octets) {
    boolean is_ascii = ((octets.length >= 1) && (octets[octets.length-1]==0));
    if (is_ascii) {
      for (int i=0; i<octets.length-1; i++) {
        if (octets[i]<0 || octets[i]>127) {
          is_ascii = false;
          break;
        }
      }
    }

    String retVal;
    if (is_ascii) {
      retVal = new String(octets,0,octets.length-1);
    }
    else {
      retVal = hexString(octets);
    }
    return retVal;
  }

  public static String hexString(byte[] octets) {
    String retVal = "";

    if (octets != null) {
      StringBuffer sb = new StringBuffer(octets.length*2);
      for (int i=0; i<octets.length; i++) {
        sb.append(hexChar((octets[i] & 0xf0)>>>4));
        sb.append(hexChar(octets[i] & 0x0f));
      }
      retVal = sb.toString();
    }

    return retVal;
  }

  /**
   * n must be 0 to 15; 10 maps to 'A'.
   */
  private static char hexChar(int n) {
    char retVal;
    if (n<=9) {
      retVal = (char)(0x30 + n);
    }
    else {
      retVal = (char)(0x41 + (n-10));
    }
    return retVal;
  }

}
