/*
 * Option whose value is an arbitrary byte string: parsing copies theLength bytes starting at
 * offset into a new array, and encode emits the tag, a length byte, then the bytes.
 */
package com.dalrevia.dhcp;

public class OptionByteArray extends Option {
   private byte[] value;

public OptionByteArray(byte theTag, int offset, int theLength, 
      byte[] messageData, byte expectedTag) 
         throws DhcpErrorException {

         super(theTag, expectedTag);
         
         // There is no length check here; a theLength that runs past the end of messageData throws
         // ArrayIndexOutOfBoundsException during the copy.
         value = new byte[theLength];
         
         for (int i = 0; i < theLength; i++) {
         value[i] = messageData[offset + i];
      }
   }
   
OptionByteArray(byte tag, byte[] value) {
         super(tag);
         this.value = value;
   }
   
   @Override
public byte[] encode() {
         byte[] result = new byte[value.length + 2];
         result[0] = getTag();
         // The length field is one byte, so it is accurate only for values of 0 to 255 bytes.
         result[1] = (byte)value.length;
         for (int i = 0; i < value.length; i++) {
            result[2 + i] = value[i];
         }
         return result;
   }
   
protected byte[] getValue() {
         return value;
   }
   
   @Override
public String toString() {
         return "Tag = " + getTag() + ", length = " + value.length + " bytes";
   }
   
}
