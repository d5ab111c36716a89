package com.dalrevia.messages.gsm1221;

/**
 * Collection of IEs encapsulating the GSM-12-21 IPA Software Configuration (TLV) IE 
 */
public class Gsm1221IeSwConfiguration extends Gsm1221IeSwConfigurationBase {
	public String getName() {
		return "Gsm1221IeSwConfiguration";
	}

	
	/**
	 * Supplies the tag that the base class writes first and checks first when decoding the TLV
	 * form.
	 */
	byte getTag() {
		return IEI_SW_CONFIGURATION;
	}
	
	
	// Constants
	public static final byte IEI_SW_CONFIGURATION = (byte)0x41;
}
