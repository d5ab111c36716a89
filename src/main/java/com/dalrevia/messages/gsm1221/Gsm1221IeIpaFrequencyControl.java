/*
 * Two-byte integer element whose stored value is the frequency control word; it supplies its tag
 * and name to the short base and maps the getter and setter onto that value.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaFrequencyControl extends Gsm1221IeShortBase
{
    public Gsm1221IeIpaFrequencyControl()
    {
    }

    public Gsm1221IeIpaFrequencyControl(short frequencyControl)
    {
        super(frequencyControl);
    }

    public short getFrequencyControl()
    {
        return getShort();
    }

    public void setFrequencyControl(short v)
    {
        putShort(v);
    }

    public String getName()
    {
        return "Gsm1221IeIpaFrequencyControl";
    }

    protected byte getTag()
    {
        return IEI_IPA_FREQUENCY_CONTROL;
    }

    public static final byte IEI_IPA_FREQUENCY_CONTROL = (byte)0x87;
}
