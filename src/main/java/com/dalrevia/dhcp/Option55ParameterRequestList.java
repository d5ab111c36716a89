/*
 * Parameter request list: keeps the raw requested option codes as a byte array through
 * OptionByteArray and prints them as a comma-separated list of option names using OptionTag.
 */
package com.dalrevia.dhcp;

import java.net.UnknownHostException;

public class Option55ParameterRequestList extends OptionByteArray {

   Option55ParameterRequestList(byte theTag, int offset, int theLength,
         byte[] messageData) 
            throws DhcpErrorException, UnknownHostException {
         super(theTag, offset, theLength, messageData, 
            (byte) 55);
         
         // The super constructor has already copied the bytes, so an empty list is rejected only
         // after that copy.
         if (theLength < 1) 
               throw new DhcpErrorException("Option55ParameterRequestList called with length "
                  + theLength + ", should have been at least 1");

   }

public byte[] getParameterRequestList() {
         return this.getValue();
   }

   @Override
public String toString() {
         String result =  "Parameter Request List   : ";
         
         // Each code is named through OptionTag, so bytes 1, 3, 6 print as "Subnet Mask, Router
         // Option, Domain Name Server Option".
         for (int i = 0; i < getValue().length; i++) {
            if (i > 0) {
               result += ", ";
            }
            result += new OptionTag(getValue()[i]).toString();
         }
         
         return result;
   }

}
