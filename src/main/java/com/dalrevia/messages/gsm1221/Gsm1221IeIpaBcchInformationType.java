/*
 * A two-byte integer element, coded through the short base, that carries the BCCH information type
 * word, together with the bit masks that BCCH information decoding and sizing test against that
 * word.
 */
package com.dalrevia.messages.gsm1221;

/**
 * Bit fields within the bcchInformationType field of the BCCH INFORMATION IE.
 **/
public class Gsm1221IeIpaBcchInformationType extends Gsm1221IeShortBase
{
    public Gsm1221IeIpaBcchInformationType()
    {
    }

    public Gsm1221IeIpaBcchInformationType(short value)
    {
        super(value);
    }

    public void putBcchInformationType(short value)
    {
        putShort(value);
    }

    public short getBcchInformationType()
    {
        return getShort();
    }

    public String getName()
    {
        return "Gsm1221IeIpaBcchInformationType";
    }

    protected byte getTag()
    {
        return IEI_IPA_BCCH_INFORMATION_TYPE;
    }

    public static final byte IEI_IPA_BCCH_INFORMATION_TYPE = 0x05;
    
    /**
     * Measurement flags occupy the high byte, and SYSINFO2 takes its top bit. The other list flags
     * use the low byte, so the flags never overlap.
     */
    public static final short BCCH_INFO_RXLEV                  = 0x0100;
    public static final short BCCH_INFO_RXQUAL                 = 0x0200;
    public static final short BCCH_INFO_FREQ                   = 0x0400;
    public static final short BCCH_INFO_FRAME_OFFSET           = 0x0800;
    public static final short BCCH_INFO_FRAME_NUMBER_OFFSET    = 0x1000;
    public static final short BCCH_INFO_BSIC                   = 0x2000;
    public static final short BCCH_INFO_CGI                    = 0x4000;
    /**
     * 0x8000 exceeds Short.MAX_VALUE, so the cast gives -32768; a test with & still sees only that
     * top bit.
     */
    public static final short BCCH_INFO_SYSINFO2               = (short)0x8000;
    public static final short BCCH_INFO_SYSINFO2BIS            = 0x0001;
    public static final short BCCH_INFO_SYSINFO2TER            = 0x0002;
    public static final short BCCH_INFO_CELL_ALLOCATION_LIST   = 0x0004;

}
