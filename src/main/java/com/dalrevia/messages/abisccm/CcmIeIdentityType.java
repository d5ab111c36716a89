/*
 * Wraps a single identity type as a two-byte TV information element: the identifier followed by
 * the type code. decode checks the identifier and maps the second byte through
 * CcmEnumIdentityType.decode, which throws on an unknown code. encode writes the same two bytes.
 * Every other format is rejected.
 */
package com.dalrevia.messages.abisccm;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;

import java.nio.ByteBuffer;

public class CcmIeIdentityType implements IeInterface {

    public CcmIeIdentityType() 
    {
    }

    public CcmIeIdentityType(CcmEnumIdentityType idType) 
    {
        setIdType(idType);
    }

    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception 
    {
        if (format == EnumIeFormat.IE_FORMAT_TV) 
        {
            byte ieiValue = buffer.get();
            if (ieiValue != IEI_IDENTITY_TYPE) 
            {
                throw new Exception("Not an IdentityType IE");
            }
            // The second byte must be one of the defined identity codes, or the enum decode
            // throws.
            idType = CcmEnumIdentityType.decode(buffer.get());
        }
        else 
        {
            throw new Exception("Format not supported");
        }
    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception 
    {
        // getLength is called first and throws for a non-TV format, so no buffer is allocated in
        // that case.
        ByteBuffer buf = ByteBuffer.allocate(getLength(format));

        if (format == EnumIeFormat.IE_FORMAT_TV) 
        {
            // idType must be set first, because it is null after the no-argument constructor.
            buf.put(IEI_IDENTITY_TYPE).put(idType.getByte());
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
        if (format != EnumIeFormat.IE_FORMAT_TV) {
            throw new Exception("Format not supported");
        }

        // Fixed size: one identifier byte and one type byte.
        int length = 2;
        return length;
    }

    public CcmEnumIdentityType getIdType() 
    {
        return idType;
    }

    public void setIdType(CcmEnumIdentityType type) 
    {
        idType = type;
    }

    public String getName()
    {
        return "CcmIeIdentityType";
    }

    private CcmEnumIdentityType idType = null;

    public static final byte IEI_IDENTITY_TYPE = 0x01;
}
