/*
 * Decodes a host name option from a received message: after the tag and length checks it copies
 * theLength bytes starting at offset into a String, one char per byte, dropping a single trailing
 * zero byte if present.
 */
package com.dalrevia.dhcp;

public class Option12HostNameOption extends Option {
   private String hostName;
   
Option12HostNameOption(byte theTag, int offset, int theLength,
      byte[] messageData) 
         throws DhcpErrorException {
   
         super(theTag, (byte) 12);
         
         if (theTag != 12) 
            throw new DhcpErrorException("Option12HostNameOption called with tag " + theTag
               + ", should have been 12");
               
         // Checking length first keeps the trailing-zero test from reading the byte before the
         // option, at offset - 1.
         if (theLength < 1) 
            throw new DhcpErrorException("Option12HostNameOption called with length " + theLength
               + ", should have been at least 1");
      
         // Only one zero is removed: "ab" followed by two zero bytes keeps one zero char, and a
         // one-byte value of 0 gives an empty name.
         if (messageData[offset + theLength - 1] == 0) {
            // Ignore the trailing null, if present.
            theLength--;
         }
         
         char[] chars = new char[theLength];
         
         for (int i = 0; i < theLength; i++) {
            // The mask keeps bytes above 127 as chars 128 to 255 rather than sign-extended values;
            // no charset decoding is done.
            chars[i] = (char)(messageData[offset + i] & 0xff);
         }
         
         hostName = new String(chars);
   }
   
   @Override
public String toString() {
      return "Host Name Option         : " + getHostName();
   }
   
public String getHostName() {
      return hostName;
   }
}
