package com.dalrevia.messages.gsm1221;

import com.dalrevia.utils.IpAddress;

/**
 * Class representing the GSM 12.21 Interface Element 'Primary OML Config'.
 * 
 */
public class Gsm1221IeIpaPrimaryOmlConfig extends Gsm1221IeIpaOmlConfigBase {
	/**
	 * Tag 0x88 is the only difference from the secondary config (0x89); the 7-byte TV layout comes
	 * from the base class.
	 */
	public final static byte IEI_IPA_PRIMARY_OML_CONFIG = (byte) 0x88;

	/**
	 * @see Gsm1221IeIpaOmlConfigBase#Gsm1221IeIpaOmlConfigBase()
	 */
	public Gsm1221IeIpaPrimaryOmlConfig() {
		super();
	}

	/**
	 * @see Gsm1221IeIpaOmlConfigBase#Gsm1221IeIpaOmlConfigBase(IpAddress, int)
	 */
	public Gsm1221IeIpaPrimaryOmlConfig(IpAddress ipAddress, int port) {
		super(ipAddress, port);
	}

	/**
	 * @see Gsm1221IeIpaOmlConfigBase#getTag()
	 */
	protected byte getTag() {
		return IEI_IPA_PRIMARY_OML_CONFIG;
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaPrimaryOmlConfig";
	}
}
