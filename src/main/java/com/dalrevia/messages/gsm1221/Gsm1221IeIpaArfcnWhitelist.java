/*
 * Supplies the whitelist tag and name to the ARFCN list base, which does all decoding, encoding
 * and sizing; the SortedSet constructor hands the caller's set straight to the base.
 */
package com.dalrevia.messages.gsm1221;

import java.util.SortedSet;

public class Gsm1221IeIpaArfcnWhitelist extends Gsm1221IeIpaArfcnListBase
{
    public Gsm1221IeIpaArfcnWhitelist()
    {
    }

    public Gsm1221IeIpaArfcnWhitelist(SortedSet value)
    {
        super(value);
    }

    public String getName()
    {
        return "Gsm1221IeIpaArfcnWhitelist";
    }

    protected byte getTag()
    {
        return IEI_IPA_ARFCN_WHITELIST;
    }

    public static final byte IEI_IPA_ARFCN_WHITELIST = 1;
}
