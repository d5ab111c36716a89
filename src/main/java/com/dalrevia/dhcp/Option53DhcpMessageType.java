/*
 * DHCP message type option holding one byte from DHCPDISCOVER (1) to DHCPINFORM (8). Both
 * constructors store the byte through OptionByte and then reject values outside that range with
 * DhcpErrorException. getTypeName turns the byte into a fixed-width label used by toString.
 */
package com.dalrevia.dhcp;

public class Option53DhcpMessageType extends OptionByte {
   public static final byte DHCPDISCOVER = 1;

   public static final byte DHCPOFFER = 2;

   public static final byte DHCPREQUEST = 3;

   public static final byte DHCPDECLINE = 4;

   public static final byte DHCPACK = 5;

   public static final byte DHCPNAK = 6;

   public static final byte DHCPRELEASE = 7;

   public static final byte DHCPINFORM = 8;

   Option53DhcpMessageType(byte theTag, int offset, int theLength,
         byte[] messageData) 
            throws DhcpErrorException {
         super(theTag, offset, theLength, messageData, 
            Option.OptionTag.OPTION_53_DHCP_MESSAGE_TYPE);
            
         // OptionByte has already enforced length 1 and stored the byte, so getValue is valid
         // here; a received type of 9 is rejected with "should have been between 1 and 8
         // inclusive".
         if ((getValue() < DHCPDISCOVER) || (getValue() > DHCPINFORM))
            throw new DhcpErrorException("Option53DhcpMessageType called with message type "
            + getValue() + ", should have been between "  + DHCPDISCOVER 
            + " and " + DHCPINFORM + " inclusive");
   }

/**
 * Builds an outgoing message type, such as DHCPOFFER with value 2; the 1 to 8 rule is the same as
 * in the parsing constructor.
 */
Option53DhcpMessageType(byte messageType)
         throws DhcpErrorException {
         super(Option.OptionTag.OPTION_53_DHCP_MESSAGE_TYPE, messageType);

         if ((messageType < DHCPDISCOVER) || (messageType > DHCPINFORM))
         throw new DhcpErrorException("Option53DhcpMessageType called with message type "
            + messageType + ", should have been between "  + DHCPDISCOVER 
            + " and " + DHCPINFORM + " inclusive");
   }
   
   public String getTypeName() {
         // Used only when no case matches, for example "(invalid = 0)"; both constructors' range
         // checks keep stored values within the cases below.
         String result = "(invalid = " + getMessageType() + ")";

         // Labels are padded to twelve characters, the length of "DHCPDISCOVER", so the values in
         // log lines stay aligned.
         switch (getMessageType()) {

         case DHCPDISCOVER:
            result = "DHCPDISCOVER";
            break;
         case DHCPOFFER:
            result = "DHCPOFFER   ";
            break;
         case DHCPREQUEST:
            result = "DHCPREQUEST ";
            break;
         case DHCPDECLINE:
            result = "DHCPDECLINE ";
            break;
         case DHCPACK:
            result = "DHCPACK     ";
            break;
         case DHCPNAK:
            result = "DHCPNAK     ";
            break;
         case DHCPRELEASE:
            result = "DHCPRELEASE ";
            break;
         case DHCPINFORM:
            result = "DHCPINFORM  ";
            break;
         }

         return result;
   }
   
   @Override
public String toString() {
         return "DHCP Message Type        : " + getTypeName();
   }
   
   byte getMessageType() {
         return getValue();
   }
   
}
