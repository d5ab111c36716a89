/*
 * Base for DHCP options: each option holds a one-byte tag, and subclasses add a typed value and
 * often their own encode. Parsing constructors pass both the tag read from the message and the tag
 * they expect, and the protected two-argument constructor rejects a mismatch with
 * DhcpErrorException. Constructors that build outgoing options take only the tag and skip that
 * check. The nested OptionTag holds byte constants for the option codes that subclasses use, and
 * maps any tag byte to a readable name for logging, as in the parameter request list printout.
 */
package com.dalrevia.dhcp;

public abstract class Option {
   /**
    * The option code; encode writes it as the first byte of the result.
    */
   private byte tag;

/**
 * Used by decoders: theTag is the byte read from the message, expectedTag the code the subclass
 * handles. Example: building a subnet mask option from tag 3 throws "Trying to create option type
 * 1 when the actual type is 3".
 */
protected Option(byte theTag, byte expectedTag) 
         throws DhcpErrorException {

      // Both sides are signed bytes, so tags above 127 still compare equal when they match.
      if (theTag != expectedTag) 
            throw new DhcpErrorException("Trying to create option type " + expectedTag
               + " when the actual type is " + theTag);
     
      // Reached only when the check passes, so a parsed option always holds its expected tag.
      tag = theTag;
   }
   
/**
 * Package-private constructor for options built locally to be sent; there is no tag check because
 * the caller supplies the tag directly.
 */
Option(byte tag) {
         this.tag = tag;
   }
   
/**
 * Returns a new one-byte array holding only the tag, with no length byte. Subclasses that override
 * encode add a length byte and their value after the tag.
 */
public byte[] encode() {
         byte[] result = new byte[1];
         result[0] = tag;
         return result;
   }
   
   /**
    * Generic form such as "Tag = 53"; subclasses replace it with a labelled line whose labels are
    * padded so values line up.
    */
   @Override
public String toString() {
         return "Tag = " + tag;
   }
   
/**
 * Returned as a signed byte, so tags 128 to 255 come back negative; mask with 0xff when the
 * unsigned code is needed, as OptionTag.toString does.
 */
public byte getTag() {
         return tag;
   }
   
   /**
    * Wraps one tag byte for display; the static constants are option codes passed by subclasses to
    * the Option constructors.
    */
   public static class OptionTag {
        /**
         * The wrapped tag, set only by the constructor and read by toString.
         */
        private byte tag;

        /**
         * Each constant equals the option number in its name; being typed byte, they can be passed
         * to the byte tag parameters without a cast.
         */
        public static final byte OPTION_1_SUBNET_MASK = 1;

        public static final byte OPTION_3_ROUTER_OPTION = 3;

        public static final byte OPTION_43_VENDOR_SPECIFIC_INFORMATION = 43;

        public static final byte OPTION_50_REQUESTED_IP_ADDRESS = 50;

        public static final byte OPTION_51_IP_ADDRESS_LEASE_TIME = 51;

        public static final byte OPTION_53_DHCP_MESSAGE_TYPE = 53;

        public static final byte OPTION_54_SERVER_IDENTIFIER = 54;

        public static final byte OPTION_57_MAXIMUM_DHCP_MESSAGE_SIZE = 57;

        public static final byte OPTION_58_RENEWAL_T1_TIME_VALUE = 58;

        public static final byte OPTION_59_REBINDING_T2_TIME_VALUE = 59;

        /**
         * Package-private, so names are produced only inside this package, for example by the
         * parameter request list's toString.
         */
        OptionTag(byte theTag) {
            tag = theTag;
        }
        
        
        /**
         * Maps the tag to its option name; codes with no case here, 62, 63 and 77 to 254, fall
         * through to the default branch and print as a decimal number.
         */
        @Override
        public String toString() {

            String result;
            
            // Masking turns the signed byte into 0 to 255, so the end marker byte, held as -1,
            // reaches case 255 instead of the default branch.
            switch (tag & 0xff) {
               
            // Codes 0 and 255 are the pad and end markers; all other cases are option names in
            // numeric order.
            case 0:
                result = "Pad Option";
                break;
            case 1:
                result = "Subnet Mask";
                break;
            case 2:
                result = "Time Offset";
                break;
            case 3:
                result = "Router Option";
                break;
            case 4:
                result = "Time Server Option";
                break;
            case 5:
                result = "Name Server Option";
                break;
            case 6:
                result = "Domain Name Server Option";
                break;
            case 7:
                result = "Log Server Option";
                break;
            case 8:
                result = "Cookie Server Option";
                break;
            case 9:
                result = "LPR Server Option";
                break;
            case 10:
                result = "Impress Server Option";
                break;
            case 11:
                result = "Resource Location Server Option";
                break;
            case 12:
                result = "Host Name Option";
                break;
            case 13:
                result = "Boot File Size Option";
                break;
            case 14:
                result = "Merit Dump File";
                break;
            case 15:
                result = "Domain Name";
                break;
            case 16:
                result = "Swap Server";
                break;
            case 17:
                result = "Root Path";
                break;
            case 18:
                result = "Extensions Path";
                break;
            case 19:
                result = "IP Forwarding Enable/Disable Option";
                break;
            case 20:
                result = "Non-Local Source Routing Enable/Disable Option";
                break;
            case 21:
                result = "Policy Filter Option";
                break;
            case 22:
                result = "Maximum Datagram Reassembly Size";
                break;
            case 23:
                result = "Default IP Time-to-live";
                break;
            case 24:
                result = "Path MTU Aging Timeout Option";
                break;
            case 25:
                result = "Path MTU Plateau Table Option";
                break;
            case 26:
                result = "Interface MTU Option";
                break;
            case 27:
                result = "All Subnets are Local Option";
                break;
            case 28:
                result = "Broadcast Address Option";
                break;
            case 29:
                result = "Perform Mask Discovery Option";
                break;
            case 30:
                result = "Mask Supplier Option";
                break;
            case 31:
                result = "Perform Router Discovery Option";
                break;
            case 32:
                result = "Router Solicitation Address Option";
                break;
            case 33:
                result = "Static Route Option";
                break;
            case 34:
                result = "Trailer Encapsulation Option";
                break;
            case 35:
                result = "ARP Cache Timeout Option";
                break;
            case 36:
                result = "Ethernet Encapsulation Option";
                break;
            case 37:
                result = "TCP Default TTL Option";
                break;
            case 38:
                result = "TCP Keepalive Interval Option";
                break;
            case 39:
                result = "TCP Keepalive Garbage Option";
                break;
            case 40:
                result = "Network Information Service Domain Option";
                break;
            case 41:
                result = "Network Information Servers Option";
                break;
            case 42:
                result = "Network Time Protocol Servers Option";
                break;
            case 43:
                result = "Vendor Specific Information";
                break;
            case 44:
                result = "NetBIOS over TCP/IP Name Server Option";
                break;
            case 45:
                result = "NetBIOS over TCP/IP Datagram Distribution Server Option";
                break;
            case 46:
                result = "NetBIOS over TCP/IP Node Type Option";
                break;
            case 47:
                result = "NetBIOS over TCP/IP Scope Option";
                break;
            case 48:
                result = "X Window System Font Server Option";
                break;
            case 49:
                result = "X Window System Display Manager Option";
                break;
            case 50:
                result = "Requested IP Address";
                break;
            case 51:
                result = "IP Address Lease Time";
                break;
            case 52:
                result = "Option Overload";
                break;
            case 53:
                result = "DHCP Message Type";
                break;
            case 54:
                result = "Server Identifier";
                break;
            case 55:
                result = "Parameter Request List";
                break;
            case 56:
                result = "Message";
                break;
            case 57:
                result = "Maximum DHCP Message Size";
                break;
            case 58:
                result = "Renewal (T1) Time Value";
                break;
            case 59:
                result = "Rebinding (T2) Time Value";
                break;
            case 60:
                result = "Vendor class identifier";
                break;
            case 61:
                result = "Client-identifier";
                break;
            // Cases jump from 61 to 64, so tags 62 and 63 print as plain numbers.
            case 64:
                result = "Network Information Service+ Domain Option";
                break;
            case 65:
                result = "Network Information Service+ Servers Option";
                break;
            case 66:
                result = "TFTP server name";
                break;
            case 67:
                result = "Bootfile name";
                break;
            case 68:
                result = "Mobile IP Home Agent option";
                break;
            case 69:
                result = "Simple Mail Transport Protocol (SMTP) Server Option";
                break;
            case 70:
                result = "Post Office Protocol (POP3) Server Option";
                break;
            case 71:
                result = "Network News Transport Protocol (NNTP) Server Option";
                break;
            case 72:
                result = "Default World Wide Web (WWW) Server Option";
                break;
            case 73:
                result = "Default Finger Server Option";
                break;
            case 74:
                result = "Default Internet Relay Chat (IRC) Server Option";
                break;
            case 75:
                result = "StreetTalk Server Option";
                break;
            case 76:
                result = "StreetTalk Directory Assistance (STDA) Server Option";
                break;
            case 255:
                result = "End Option";
                break;
            default:
                // Unnamed tags print as their unsigned value; for example, byte -56 gives "200".
                result = new Integer(tag & 0xff).toString();
                break;
         }
            
            return result;
      }
   }
}
