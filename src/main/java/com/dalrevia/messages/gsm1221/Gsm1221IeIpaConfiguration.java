/*
 * Raw-bytes element that gives the raw base its configuration tag and name; the array constructor
 * stores its bytes through putData.
 */
package com.dalrevia.messages.gsm1221;

/**
 * Configuration data carried as raw bytes.
 **/
public class Gsm1221IeIpaConfiguration extends Gsm1221IeIpaRawBase
{
    public Gsm1221IeIpaConfiguration()
    {
    }

    public Gsm1221IeIpaConfiguration(byte[] value)
    {
        putData(value);
    }

    public String getName()
    {
        return "Gsm1221IeIpaConfiguration";
    }

    protected byte getTag()
    {
        return IEI_IPA_CONFIGURATION;
    }

    public static final byte IEI_IPA_CONFIGURATION = 0x07;
}
