/*
 * Rebinding (T2) time option storing an int through OptionInt; one constructor parses it from
 * message bytes, and the other builds it from a value for an outgoing message.
 */
package com.dalrevia.dhcp;

public class Option59RebindingT2TimeValue extends OptionInt {

Option59RebindingT2TimeValue(byte theTag, int offset, int theLength,
      byte[] messageData)
         throws DhcpErrorException {
         super(theTag, offset, theLength, messageData, 
            Option.OptionTag.OPTION_59_REBINDING_T2_TIME_VALUE);
   }
   
   public Option59RebindingT2TimeValue(int renewalTime) 
         throws DhcpErrorException {
         super(Option.OptionTag.OPTION_59_REBINDING_T2_TIME_VALUE, renewalTime);
   }

   @Override
public String toString() {
         return "Rebinding (T2) Time Value: " + getRebindingT2TimeValue();
   }
   
   /**
    * Package-private accessor; toString prints the value under the T2 label.
    */
   int getRebindingT2TimeValue() {
         return getValue();
   }
   
}
