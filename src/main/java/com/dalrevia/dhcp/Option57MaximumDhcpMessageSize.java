/*
 * Maximum DHCP message size option, parsed only: it requires a 2-byte value and decodes it into an
 * int with DhcpMessage.decodeShort. It keeps Option's encode, which returns the tag byte alone.
 */
package com.dalrevia.dhcp;

public class Option57MaximumDhcpMessageSize extends Option {
   private int maximumDhcpMessageSize;
   
Option57MaximumDhcpMessageSize(byte theTag, int offset, int theLength, byte[] messageData)
         throws DhcpErrorException {
         
         super(theTag, Option.OptionTag.OPTION_57_MAXIMUM_DHCP_MESSAGE_SIZE);
         // Length is checked before decoding so that decodeShort reads only this option's two
         // bytes.
         if (theLength != 2) 
            throw new DhcpErrorException("Option57MaximumDhcpMessageSize called with length " + theLength
               + ", should have been 2");
               
         maximumDhcpMessageSize = DhcpMessage.decodeShort(messageData, offset);
   }
   
   @Override
public String toString() {
         return "Maximum DHCP Message Size: " + getMaximumDhcpMessageSize();
   }
   
public int getMaximumDhcpMessageSize() {
         return maximumDhcpMessageSize;
   }
   
}
