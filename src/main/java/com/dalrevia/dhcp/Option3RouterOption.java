/*
 * Router option holding a single address; the tag check, the 4-byte length check and decoding
 * happen in OptionInetAddress, and the public constructor builds one for encoding. Only one router
 * is kept, since the length must be exactly 4.
 */
package com.dalrevia.dhcp;

import com.dalrevia.utils.IpAddress;

import java.net.UnknownHostException;

public class Option3RouterOption extends OptionInetAddress {

Option3RouterOption(byte theTag, int offset, int theLength, byte[] messageData)
         throws DhcpErrorException, UnknownHostException {
         super(theTag, offset, theLength, messageData, 
            Option.OptionTag.OPTION_3_ROUTER_OPTION);
   }
   
public Option3RouterOption(IpAddress subnetMask) {
         super(Option.OptionTag.OPTION_3_ROUTER_OPTION, subnetMask);
   }

   @Override
public String toString() {
         return "Router Option            : " + getRouterOption();
   }
   
public IpAddress getRouterOption() {
         return getValue();
   }
   
}
