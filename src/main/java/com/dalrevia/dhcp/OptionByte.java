/*
 * Base for options whose value is one byte: the parsing constructor checks the tag through Option
 * and requires a length of exactly 1, the other constructor takes the value directly, and encode
 * writes three bytes: the tag, 1, then the value.
 */
package com.dalrevia.dhcp;

public abstract class OptionByte extends Option {
   private byte value;

public OptionByte(byte theTag, int offset, int theLength, 
      byte[] messageData, byte expectedTag) 
         throws DhcpErrorException {

         super(theTag, expectedTag);
         
         if (theLength != 1)
         throw new DhcpErrorException("Option type " + theTag + " has length "
            + theLength + " but should be length 1."); 
         
         // Stored signed, so a value byte of 0xC8 reads back from getValue as -56.
         value = messageData[offset];
   }
   
OptionByte(byte tag, byte value) {
         super(tag);
         this.value = value;
   }
   
   @Override
public byte[] encode() {
         byte[] result = new byte[3];
         result[0] = getTag();
         result[1] = 1;
         result[2] = value;
         return result;
   }
   
protected byte getValue() {
         return value;
   }
   
   @Override
public String toString() {
         return "Tag = " + getTag() + ", value = " + value;
   }

}
