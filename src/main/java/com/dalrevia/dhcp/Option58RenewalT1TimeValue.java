/*
 * Renewal (T1) time option with an int value held by OptionInt; the package-private constructor
 * parses it from a message, and the public one builds it from a given value for sending.
 */
package com.dalrevia.dhcp;

public class Option58RenewalT1TimeValue extends OptionInt {

Option58RenewalT1TimeValue(byte theTag, int offset, int theLength,
      byte[] messageData)
         throws DhcpErrorException {
         super(theTag, offset, theLength, messageData, 
            Option.OptionTag.OPTION_58_RENEWAL_T1_TIME_VALUE);
   }
   
   public Option58RenewalT1TimeValue(int renewalTime) 
         throws DhcpErrorException {
         super(Option.OptionTag.OPTION_58_RENEWAL_T1_TIME_VALUE, renewalTime);
   }

   @Override
public String toString() {
         return "Renewal (T1) Time Value  : " + getRenewalT1TimeValue();
   }
   
   /**
    * Package-private accessor; toString prints the value as a signed int.
    */
   int getRenewalT1TimeValue() {
         return getValue();
   }
   
}
