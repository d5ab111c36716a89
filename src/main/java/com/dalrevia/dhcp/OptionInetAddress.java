/*
 * Base for options carrying one IPv4 address as an IpAddress. The parsing constructor checks the
 * tag through Option, requires exactly 4 bytes and decodes them with
 * DhcpMessage.decodeInetAddress. The other constructor takes an address for sending, and encode
 * builds six bytes: the tag, the length 4, then the address.
 */
package com.dalrevia.dhcp;

import com.dalrevia.utils.IpAddress;

import java.net.UnknownHostException;

public abstract class OptionInetAddress extends Option {
   private IpAddress value;

public OptionInetAddress(byte theTag, int offset, int theLength, 
      byte[] messageData, byte expectedTag) 
         throws DhcpErrorException, UnknownHostException {

         super(theTag, expectedTag);
         
         // Checked before decoding so that only a 4-byte value is read; a 16-byte value, for
         // instance, is rejected with "should be length 4".
         if (theLength != 4)
         throw new DhcpErrorException("Option type " + theTag + " has length "
            + theLength + " but should be length 4."); 
         
         value = DhcpMessage.decodeInetAddress(messageData, offset);
   }
   
OptionInetAddress(byte tag, IpAddress value) {
         super(tag);
         this.value = value;
   }
   
   @Override
public byte[] encode() {
         byte[] result = new byte[6];
         result[0] = getTag();
         result[1] = 4;
         // Writes the address starting at index 2, directly after the tag and length bytes.
         DhcpMessage.encodeInetAddress(value, result, 2);
         return result;
   }
   
protected IpAddress getValue() {
         return value;
   }
   
   @Override
public String toString() {
         return "Tag = " + getTag() + ", value = " + value;
   }
   
}
