/*
 * Carries an identity type and its string value as a TLV information element laid out as
 * identifier, length, type byte, value bytes and a trailing zero. The length byte counts the type
 * byte, the value and the terminator. getLength adds the identifier and length bytes on top, and
 * encode fills a buffer of exactly that size. decode rebuilds both fields from the same layout and
 * rejects unknown type bytes through CcmEnumIdentityType.decode.
 */
package com.dalrevia.messages.abisccm;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class CcmIeIdentityInfo implements IeInterface 
{
    public CcmIeIdentityInfo() 
    {
    }
    
    public CcmIeIdentityInfo(CcmEnumIdentityType idType, String value) 
    {
        setInfo(idType, value);
    }
    
    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception 
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV) 
        {
            byte ieiValue = buffer.get();
            if (ieiValue != IEI_IDENTITY_INFO) 
            {
                throw new Exception("Not an IdentityInfo IE");
            }
            int length = MsgUtils.byteToInt(buffer.get());

            // An unknown type byte throws here, before any value bytes are read.
            idType = CcmEnumIdentityType.decode(buffer.get());

            // Subtracting two removes the type byte and the terminator from the length, so a
            // length of 7 leaves five value bytes.
            byte[] ba = new byte[length-2];
            buffer.get(ba);
            idValue = new String(ba);

            // Consumed so the buffer ends just past this IE.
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

        if (format == EnumIeFormat.IE_FORMAT_TLV) 
        {
            buf.put(IEI_IDENTITY_INFO);
            // For a value "unit1", numBytes is 9 and the length byte is 7.
            buf.put(MsgUtils.intToByte(numBytes-2));
            // idType starts null, so setInfo or decode must supply a type before encode is called.
            buf.put(idType.getByte());
            buf.put(idValue.getBytes());
            buf.put(MsgUtils.intToByte(0));
            buf.flip();
        }
        else 
        {
            throw new Exception("Format not supported");
        }

        return buf;
    }

    public int getLength(EnumIeFormat format) throws Exception 
    {
        int length = 0;
        if (format == EnumIeFormat.IE_FORMAT_TLV) 
        {
            // Identifier, length, type and terminator bytes, plus the value in the platform
            // default charset.
            length = 4 + idValue.getBytes().length;
        }
        else 
        {
            throw new Exception("Format not supported");
        }

        return length;
    }

    public CcmEnumIdentityType getIdType() 
    {
        return idType;
    }

    public String getIdValue() 
    {
        return idValue;
    }

    public void setInfo(CcmEnumIdentityType type, String value) 
    {
        idType = type;
        idValue = value;
    }
    
    public String getName()
    {
        return "CcmIeIdentityInfo";
    }

    private CcmEnumIdentityType idType = null;
    private String idValue = "";

    public static final byte IEI_IDENTITY_INFO = 0x00;
}
