/*
 * Shared base for elements that carry one value byte after a tag, where each subclass supplies the
 * tag through getTag. It reads and writes either the TLV layout (tag, a two-byte length fixed at
 * 1, value) or the TV layout (tag, value). getLength gives 4 or 2 bytes for these, and encode
 * sizes its buffer from it. The value lives in one field that is reached only through putByte and
 * getByte.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * This abstract class implements generic behaviour for IEs that contain a single
 * byte.
 */
public abstract class Gsm1221IeByteBase implements IeInterface {
	
	/**
	 * Stays zero when the no-argument constructor is used and decode has not run.
	 */
	private byte byteValue;

	/**
	 * The tag that decode expects and encode writes for this subclass.
	 */
	protected abstract byte getTag();
	
    public Gsm1221IeByteBase() {
    	
    }

    public Gsm1221IeByteBase(byte value) {
        putByte(value);
    }

    public void decode(ByteBuffer buffer, EnumIeFormat format)
        throws Exception
    {
        int length;

        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            // The tag byte is consumed whether or not it matches.
            if (buffer.get() == getTag()) {
                length = MsgUtils.shortToInt(buffer.getShort());
                // The TLV length must be exactly 1; any other value throws before the value byte
                // is read.
                if (length != 1) {
                        throw new Exception("Invalid length for TLV format Gsm1221IeByteBase: " + length);
                }
                putByte(buffer.get());
            } else {
                throw new Exception("Not a " + getName() + " IE");
            }
        } else if (format == EnumIeFormat.IE_FORMAT_TV) {
            // TV has no length field, so the byte right after the tag is taken as the value.
            if (buffer.get() == getTag()) {
                putByte(buffer.get());
            } else {
                throw new Exception("Not a " + getName() + " IE");
            }
        } else {
            throw new Exception("Format not supported");
        }

    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception {

        ByteBuffer buf;
        int numBytes = getLength(format);

        buf = ByteBuffer.allocate(numBytes);

        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            buf.put(getTag());
            // Fixed at 1 because exactly one value byte follows.
            buf.putShort((short) 1);
            buf.put(getByte());
            buf.flip();
        } else if (format == EnumIeFormat.IE_FORMAT_TV) {
            buf.put(getTag());
            buf.put(getByte());
            buf.flip();
        } else {
            throw new Exception("Format not supported");
        }

        return buf;

    }

    public int getLength(EnumIeFormat format) throws Exception {
        int length;
        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            length = 0x01 + // size of IEI field
                     0x02 + // size of Length field
                     0x01;
        } else if (format == EnumIeFormat.IE_FORMAT_TV) {
        	// TV is tag plus value, 2 bytes, while the TLV branch above gives 1 + 2 + 1 = 4.
        	length = 0x01 + // size of IEI field
            		 0x01;
        } else {
            throw new Exception("Format not supported");
        }
        return length;
    }

    protected void putByte(byte value) {
    	byteValue = value;
    }
    
    protected byte getByte() {
    	return byteValue;
    }
    
}
