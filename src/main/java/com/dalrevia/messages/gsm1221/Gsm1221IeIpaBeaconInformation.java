package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * Identifies a carrier by its ARFCN, BSIC and power level.
 **/
public class Gsm1221IeIpaBeaconInformation implements IeInterface
{
    /**
     * Default constructor.
     */
    public Gsm1221IeIpaBeaconInformation()
    {
        // The defaults are ARFCN 0, BSIC 0 and power 0xff, which is -1 as a signed byte.
        putArfcn((short)0);
        putBsic((byte)0);
        putPower((byte)0xff);
    }
    
    /**
     * Constructor to initialise the beacon info element.
     * @param arfcn the ARFCN.
     * @param bsic the BSIC.
     * @param power the power level.
     */
    public Gsm1221IeIpaBeaconInformation(short arfcn, byte bsic, byte power)
    {
        putArfcn(arfcn);
        putBsic(bsic);
        putPower(power);
    }
    
    public String getName()
    {
        return "Gsm1221IeIpaBeaconInformation";
    }

    public void decode(ByteBuffer byteBuffer, EnumIeFormat format)
            throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byte tag = byteBuffer.get();
            if (tag != IEI_IPA_BEACON_INFORMATION)
                throw new Exception("Not a Beacon Information IE");
            int len = MsgUtils.shortToInt(byteBuffer.getShort());
            if (len != getLength(format) - 3)
                throw new Exception("Beacon Information length != 4: " + len);
            // The value is a 2-byte ARFCN, a 1-byte BSIC and a 1-byte power, stored as read with
            // no masking.
            putArfcn(byteBuffer.getShort());
            putBsic(byteBuffer.get());
            putPower(byteBuffer.get());
        }
        else {
            throw new Exception("Format not supported");
        }
    }

    public ByteBuffer encode(EnumIeFormat format)
            throws Exception
    {
        int nBytes = getLength(format);
        ByteBuffer byteBuffer = ByteBuffer.allocate(nBytes);
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byteBuffer.put(IEI_IPA_BEACON_INFORMATION);
            // Writes 4, the 7-byte total less the 3-byte tag and length header.
            byteBuffer.putShort(MsgUtils.intToShort(nBytes - 3));
            byteBuffer.putShort(getArfcn());
            byteBuffer.put(getBsic());
            byteBuffer.put(getPower());
            byteBuffer.flip();
        }
        else {
            throw new Exception("Format not supported");
        }

        return byteBuffer;
    }

    public int getLength(EnumIeFormat format)
            throws Exception
    {
        int len = 0;
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            // 7 is 1 tag byte, 2 length bytes, 2 ARFCN bytes, 1 BSIC byte and 1 power byte.
            len = 7;
        }
        else {
            throw new Exception("Format not supported");
        }
        
        return len;
    }

    /**
     * Sets the ARFCN into the Information Element.
     * @param arfcn the ARFCN.
     */
    public void putArfcn(short arfcn)
    {
        this.arfcn = arfcn;
    }
    
    /**
     * Get the ARFCN from the Information Element.
     * @return the ARFCN.
     */
    public short getArfcn()
    {
        return this.arfcn;
    }
    
    /**
     * Sets the BSIC into the Information Element.
     * @param bsic the BSIC.
     */
    public void putBsic(byte bsic)
    {
        this.bsic = bsic;
    }
    
    /**
     * Get the BSIC from the Information Element.
     * @return the BSIC.
     */
    public byte getBsic()
    {
        return this.bsic;
    }
    
    /**
     * Sets the power level into the Information Element.
     * @param power the power level.
     */
    public void putPower(byte power)
    {
        this.power = power;
    }
    
    /**
     * Get the power level from the Information Element.
     * @return the power level.
     */
    public byte getPower()
    {
        return this.power;
    }

    private short arfcn;
    private byte bsic;
    private byte power;
    
    public static final byte IEI_IPA_BEACON_INFORMATION = 0x11;
}
