/*
 * Decodes a vendor class identifier from message bytes into a String, one char per byte, with a
 * single trailing zero byte dropped. There is no encode override, so encode emits only the tag.
 */
package com.dalrevia.dhcp;

public class Option60VendorClassIdentifier extends Option {
   private String vendorClassIdentifier;
   
Option60VendorClassIdentifier(byte theTag, int offset, 
      int theLength, byte[] messageData) 
         throws DhcpErrorException {

         super(theTag, (byte) 60);
         
         if (theTag != 60) 
            throw new DhcpErrorException("Option60VendorClassIdentifier called with tag " + theTag
               + ", should have been 60");
               
         // Rejecting length 0 here keeps the trailing-zero test from reading the byte before the
         // option, at offset - 1.
         if (theLength < 1) 
            throw new DhcpErrorException("Option60VendorClassIdentifier called with length " + theLength
               + ", should have been at least 1");
      
         // Only one trailing zero is removed, so a one-byte value of 0 gives an empty identifier.
         if (messageData[offset + theLength - 1] == 0) {
            // Ignore the trailing null, if present.
            theLength--;
         }
         
         char[] chars = new char[theLength];
         
         for (int i = 0; i < theLength; i++) {
            // The mask keeps bytes above 127 as chars 128 to 255 rather than sign-extended values;
            // byte -23 becomes char 233.
            chars[i] = (char)(messageData[offset + i] & 0xff);
         }
         
         vendorClassIdentifier = new String(chars);
   }
   
   @Override
public String toString() {
      return "Vendor Class Identifier  : " + getVendorClassIdentifier();
   }

public String getVendorClassIdentifier() {
         return vendorClassIdentifier;
   }

}
