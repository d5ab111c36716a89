package com.dalrevia.dhcp;

/**
 * Class to encapsulate Vendor Specific Information in a DHCPOFFER
 * message.  
 */
public class Option43VendorSpecificInformation extends Option {
   
   /**
    * Constructs this Option43VendorSpecificInformation
    */
public Option43VendorSpecificInformation() {
         super(Option.OptionTag.OPTION_43_VENDOR_SPECIFIC_INFORMATION);
   }

   /*
    * @see com.dalrevia.dhcp.Option#encode()
    */
   @Override
public byte[] encode() {
         // Always three bytes: the tag, length 1, and a payload of 0xff, the value OptionTag names
         // End Option.
         byte[] result = new byte[3];
         result[0] = getTag();
         result[1] = (byte)1;
         result[2] = (byte)0xff;
         return result;
   }
   
   /*
    * @see java.lang.Object#toString()
    */
   @Override
public String toString() {
         return "Vendor Specific Info     : (none)";
   }

}
