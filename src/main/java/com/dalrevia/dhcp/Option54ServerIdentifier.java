/*
 * Server identifier option holding one address: it is parsed from a message through
 * OptionInetAddress, which insists on exactly 4 bytes, or built from an IpAddress for an outgoing
 * message, where encode writes the tag, the length 4 and the address.
 */
package com.dalrevia.dhcp;

import com.dalrevia.utils.IpAddress;

import java.net.UnknownHostException;

public class Option54ServerIdentifier extends OptionInetAddress {

Option54ServerIdentifier(byte theTag, int offset, int theLength, byte[] messageData)
         throws DhcpErrorException, UnknownHostException {
         super(theTag, offset, theLength, messageData, 
            Option.OptionTag.OPTION_54_SERVER_IDENTIFIER);
   }
   
public Option54ServerIdentifier(IpAddress value) {
         super(Option.OptionTag.OPTION_54_SERVER_IDENTIFIER, value);
   }

   @Override
public String toString() {
         return "Server Identifier        : " + getServerIdentifier();
   }
   
public IpAddress getServerIdentifier() {
         return getValue();
   }
   
}
