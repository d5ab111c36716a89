package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * Abstract base class for all IP Access info elements that are 32 bit integers.
 */
public abstract class Gsm1221IeIntBase implements IeInterface
{
    /**
     * Default constructor.
     */
    public Gsm1221IeIntBase()
    {
    }

    /**
     * Constructor to initialise the integer value.
     * @param value the value.
     */
    public Gsm1221IeIntBase(int value)
    {
        putInt(value);
    }

    /**
     * Decodes the IE.
     * @param byteBuffer the byte buffer.
     * @param format the format.
     * @throws Exception on decode error.
     */
    public void decode(ByteBuffer byteBuffer, EnumIeFormat format)
            throws Exception
    {
        // The TLV form is a tag byte, a 16-bit length that must be exactly 4, then the 32-bit
        // value: 7 bytes in all, matching getLength.
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byte tag = byteBuffer.get();
            if (tag != getTag())
                throw new Exception("Not a " + getName() + " IE");

            int len = MsgUtils.shortToInt(byteBuffer.getShort());
            // Any other length is rejected rather than skipped over, so a longer or shorter TLV of
            // this tag fails here.
            if (len != 4)
                throw new Exception("Invalid length for TLV format Gsm1221IeIntBase: " + len);

            putInt(byteBuffer.getInt());
        }
        else if (format == EnumIeFormat.IE_FORMAT_TV) {
            // The TV form has no length field: a tag byte and then the 4-byte value, 5 bytes in
            // all.
            byte tag = byteBuffer.get();
            if (tag != getTag())
                throw new Exception("Not a " + getName() + " IE");
            putInt(byteBuffer.getInt());
        }
        else {
            throw new Exception("Format not supported");
        }
    }

    /**
     * Encodes the IE.
     * @param format the format.
     * @return the byte buffer.
     * @throws Exception on encode error.
     */
    public ByteBuffer encode(EnumIeFormat format)
            throws Exception
    {
        // The buffer is sized exactly from getLength, so the bytes written below must stay in step
        // with the 7 and 5 given there.
        int nBytes = getLength(format);
        ByteBuffer byteBuffer = ByteBuffer.allocate(nBytes);
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byteBuffer.put(getTag());
            byteBuffer.putShort((short)4);
            byteBuffer.putInt(getInt());
            // Flip so the caller reads from position 0 up to the bytes written.
            byteBuffer.flip();
        }
        else if (format == EnumIeFormat.IE_FORMAT_TV) {
            byteBuffer.put(getTag());
            byteBuffer.putInt(getInt());
            byteBuffer.flip();
        }
        else {
            throw new Exception("Format not supported");
        }

        return byteBuffer;
    }

    /**
     * Gets the length of the IE when written out in the given format.
     * @param format the format.
     * @return the length.
     * @throws Exception on length calculation error.
     */
    public int getLength(EnumIeFormat format)
            throws Exception
    {
        // 7 is 1 tag byte, 2 length bytes and 4 value bytes; 5 is the same without the length.
        int len;
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            len = 7;
        }
        else if (format == EnumIeFormat.IE_FORMAT_TV) {
            len = 5;
        }
        else {
            throw new Exception("Format not supported");
        }

        return len;
    }

    /**
     * Puts the integer value into the IE.
     * @param value the value.
     */
    protected void putInt(int value)
    {
        this.intValue = value;
    }

    /**
     * Gets the integer value from the IE.
     * @return the value.
     */
    protected int getInt()
    {
        return this.intValue;
    }

    /**
     * Gets the tag value.  Should be implemented by derived classes to provide the
     * tag value for a particular IE.
     * @return the tag byte.
     */
    abstract protected byte getTag();

    /**
     * Stays 0 until a constructor, putInt or decode sets it.
     */
    private int intValue;
}
