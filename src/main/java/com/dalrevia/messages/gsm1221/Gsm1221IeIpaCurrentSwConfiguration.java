/*
 * Names the current software configuration element and supplies its tag to the software
 * configuration base, through a package-private getTag.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaCurrentSwConfiguration extends Gsm1221IeSwConfigurationBase
{
    public String getName()
    {
        return "Gsm1221IeIpaCurrentSwConfiguration";
    }

    byte getTag()
    {
        return IEI_IPA_CURRENT_SW_CONFIGURATION;
    }
    
    public static final byte IEI_IPA_CURRENT_SW_CONFIGURATION = (byte)0x97;
}
