/*
 * Subnet mask option holding one address: the package-private constructor decodes it from a
 * received message through OptionInetAddress, which requires a 4-byte value, and the public
 * constructor wraps a mask for sending.
 */
package com.dalrevia.dhcp;

import com.dalrevia.utils.IpAddress;

import java.net.UnknownHostException;

public class Option1SubnetMask extends OptionInetAddress {

Option1SubnetMask(byte theTag, int offset, int theLength, byte[] messageData)
         throws DhcpErrorException, UnknownHostException {
         super(theTag, offset, theLength, messageData, 
            Option.OptionTag.OPTION_1_SUBNET_MASK);
   }
   
public Option1SubnetMask(IpAddress subnetMask) {
         super(Option.OptionTag.OPTION_1_SUBNET_MASK, subnetMask);
   }

   @Override
public String toString() {
         return "Subnet Mask              : " + getSubnetMask();
   }
   
public IpAddress getSubnetMask() {
         return getValue();
   }
   
}
