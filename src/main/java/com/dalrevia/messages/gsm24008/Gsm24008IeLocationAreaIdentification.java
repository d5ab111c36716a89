/*
 * Decodes a Location Area Identification element that is only accepted in V format, where it takes
 * five bytes. The first three bytes hold the MCC and MNC as 4-bit digits, and the next two bytes
 * hold the LAC. The getters return whatever the last decode stored, and encode always throws.
 */
package com.dalrevia.messages.gsm24008;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;
import com.dalrevia.utils.BcdNumber;
import com.dalrevia.utils.BitBuffer;

import java.nio.ByteBuffer;

public class Gsm24008IeLocationAreaIdentification implements IeInterface
{
    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_V)
        {
            byte[] mccMnc = new byte[3];
            buffer.get(mccMnc);
            // Offsets passed to get32 below are bit positions within these three bytes, and each
            // read takes one 4-bit digit.
            BitBuffer bb = new BitBuffer(mccMnc);
            
            byte[] numbers = new byte[3];
            numbers[0] = (byte)bb.get32(4, 4);
            numbers[1] = (byte)bb.get32(0, 4);
            numbers[2] = (byte)bb.get32(12, 4);
            
            mcc = new BcdNumber(numbers);
            
            // A 0xF nibble at bit offset 8 marks a two-digit MNC, so only the digits at offsets 20
            // and 16 are kept; any other value becomes the third digit.
            if (bb.get32(8, 4) == 0xf)
            {
                numbers = new byte[2];
            }
            else
            {
                numbers = new byte[3];
                numbers[2] = (byte)bb.get32(8, 4);
            }
            
            numbers[0] = (byte)bb.get32(20, 4);
            numbers[1] = (byte)bb.get32(16, 4);
            
            mnc = new BcdNumber(numbers);
            
			// This reads the two bytes after the three MCC/MNC bytes, which gives the five-byte
			// length that getLength reports.
			lac = MsgUtils.shortToInt(buffer.getShort());
        }
        else
        {
            throw new Exception("Format not supported");
        }
    }
    
    public ByteBuffer encode(EnumIeFormat format) throws Exception
    {
        throw new Exception("encode not implemented for Gsm24008IeLocationAreaIdentification");
    }
    
    public int getLength(EnumIeFormat format) throws Exception
    {
        int length = 0;
        
        if (format == EnumIeFormat.IE_FORMAT_V)
        {
            length = 5;
        }
        else
        {
            throw new Exception("Format not supported");
        }
        
        return length;
    }
    
    public String getName()
    {
        return "Gsm24008IeLocationAreaIdentification";
    }
    
    // Internal data
    
    private BcdNumber mcc = new BcdNumber();
    private BcdNumber mnc = new BcdNumber();
    private int lac;

    public BcdNumber getMcc() {
		return mcc;
	}

	public BcdNumber getMnc() {
		return mnc;
	}

	public int getLac() {
		return lac;
	}

}
