package com.dalrevia.messages.gsm1221;

import com.dalrevia.utils.IpAddress;

/**
 * Class representing the GSM 12.21 Interface Element 'Secondary OML Config'.
 * 
 */
public class Gsm1221IeIpaSecondaryOmlConfig extends Gsm1221IeIpaOmlConfigBase {
	/**
	 * Tag 0x89 is the only difference from the primary config (0x88); both share the 7-byte TV
	 * layout of the base class.
	 */
	public final static byte IEI_IPA_SECONDARY_OML_CONFIG = (byte) 0x89;

	/**
	 * @see Gsm1221IeIpaOmlConfigBase#Gsm1221IeIpaOmlConfigBase()
	 */
	public Gsm1221IeIpaSecondaryOmlConfig() {
		super();
	}

	/**
	 * @see Gsm1221IeIpaOmlConfigBase#Gsm1221IeIpaOmlConfigBase(IpAddress, int)
	 */
	public Gsm1221IeIpaSecondaryOmlConfig(IpAddress ipAddress, int port) {
		super(ipAddress, port);
	}

	/**
	 * @see Gsm1221IeIpaOmlConfigBase#getTag()
	 */
	protected byte getTag() {
		return IEI_IPA_SECONDARY_OML_CONFIG;
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaSecondaryOmlConfig";
	}
}
