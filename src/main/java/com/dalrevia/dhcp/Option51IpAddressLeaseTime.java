/*
 * Lease time option whose int value is held by OptionInt: one constructor parses it from message
 * bytes, and the other builds it from a given time for an outgoing message.
 */
package com.dalrevia.dhcp;

public class Option51IpAddressLeaseTime extends OptionInt {

Option51IpAddressLeaseTime(byte theTag, int offset, int theLength,
      byte[] messageData)
         throws DhcpErrorException {
         super(theTag, offset, theLength, messageData, 
            Option.OptionTag.OPTION_51_IP_ADDRESS_LEASE_TIME);
   }
   
   public Option51IpAddressLeaseTime(int ipAddressLeaseTime) 
         throws DhcpErrorException {
         super(Option.OptionTag.OPTION_51_IP_ADDRESS_LEASE_TIME, ipAddressLeaseTime);
   }

   @Override
public String toString() {
         return "IP Address Lease Time    : " + getIpAddressLeaseTime();
   }
   
   /**
    * Package-private accessor; toString prints the same value as a plain signed int.
    */
   int getIpAddressLeaseTime() {
         return getValue();
   }
   
}
