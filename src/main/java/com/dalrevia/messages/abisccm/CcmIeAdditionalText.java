/*
 * Holds a text string and converts it to and from a TLV information element: an identifier byte, a
 * length byte, the text bytes and a trailing zero byte. getLength sizes the buffer that encode
 * fills, and decode reverses the same layout, so the length byte counts the text plus its
 * terminator. Every method throws for any format other than TLV.
 */
package com.dalrevia.messages.abisccm;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class CcmIeAdditionalText implements IeInterface
{
    public CcmIeAdditionalText()
    {
    }
    
    public CcmIeAdditionalText(String value)
    {
        setValue(value);
    }
    
    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byte type = buffer.get();
            if (type != IEI_ADDITIONAL_TEXT) {
                throw new Exception("Not an AdditionalText IE");
            }
            int length = MsgUtils.byteToInt(buffer.get());
            
            // The length field includes the terminating zero, so one is subtracted. A length of 5
            // reads four text bytes, and the zero is consumed below.
            byte[] ba = new byte[length-1];
            buffer.get(ba);
            value = new String(ba);
            
            // Read and discarded so the buffer is left positioned just past this IE.
            buffer.get(); // terminating null byte
        }
        else {
            throw new Exception("Format not supported");
        }
    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception
    {
        int numBytes = getLength(format);
        ByteBuffer buf = ByteBuffer.allocate(numBytes);
        
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            buf.put(IEI_ADDITIONAL_TEXT);
            // This is numBytes minus the identifier and length bytes. For "abc", numBytes is 6, so
            // the length written is 4.
            buf.put(MsgUtils.intToByte(numBytes-2));
            buf.put(this.value.getBytes());
            buf.put(MsgUtils.intToByte(0));
            // Flip sets the limit to the bytes written and the position to zero, so the caller can
            // read the encoded IE from the start.
            buf.flip();
        }
        else {
            throw new Exception("Format not supported");
        }
        
        return buf;
    }

    public int getLength(EnumIeFormat format) throws Exception
    {
        int length = 0;
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            // Identifier, length and terminator bytes, plus the text encoded with the platform
            // default charset, the same charset encode uses.
            length = 3 + value.getBytes().length;
        }
        else {
            throw new Exception("Format not supported");
        }
        
        return length;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getName()
    {
        return "CcmIeAdditionalText";
    }
    
    /**
     * Starts empty so getLength and encode work before setValue is called. An empty value encodes
     * as three bytes with length 1.
     */
    private String value = "";
    
    public static final byte IEI_ADDITIONAL_TEXT = 0x03;

}
