/*
 * Requested IP address option that can only be parsed: its sole constructor hands the tag, offset
 * and length to OptionInetAddress for the tag check, the 4-byte length check and address decoding.
 */
package com.dalrevia.dhcp;

import com.dalrevia.utils.IpAddress;

import java.net.UnknownHostException;

public class Option50RequestedIpAddress extends OptionInetAddress {

Option50RequestedIpAddress(byte theTag, int offset, int theLength, byte[] messageData)
         throws DhcpErrorException, UnknownHostException {
         super(theTag, offset, theLength, messageData, 
            Option.OptionTag.OPTION_50_REQUESTED_IP_ADDRESS);
   }

   @Override
public String toString() {
         return "Requested IP Address     : " + getRequestedIpAddress();
   }
   
public IpAddress getRequestedIpAddress() {
         return getValue();
   }
}
