package com.dalrevia.messages.gsm1221;

/**
 * Class representing the GSM 12.21 Interface Element 'IPA Primary OML Fall-Back
 * Timeout'.
 * 
 */
public class Gsm1221IeIpaPrimaryOmlFallbackTimeout extends
		Gsm1221IeShortBase {

	/**
	 * Layout and length come from Gsm1221IeShortBase; this class supplies only the tag and name.
	 */
	public final static byte IEI_IPA_PRIMARY_OML_FALLBACK_TIMEOUT = (byte) 0x96;

	/**
	 * @see Gsm1221IeShortBase#Gsm1221IeShortBase()
	 */
	public Gsm1221IeIpaPrimaryOmlFallbackTimeout() {
		super();
	}

	/**
	 * @see Gsm1221IeShortBase#Gsm1221IeShortBase(short)
	 */
	public Gsm1221IeIpaPrimaryOmlFallbackTimeout(short timeout) {
		super(timeout);
	}

	/**
	 * Set the primary OML fall-back timeout.
	 * 
	 * @param value
	 *            timeout
	 */
	public void putPrimaryOmlFallbackTimeout(short value) {
		// Named wrappers over the base's putShort and getShort; the value is a signed Java short.
		this.putShort(value);
	}

	/**
	 * Get the primary OML fall-back timeout.
	 * 
	 * @return timeout
	 */
	public short getPrimaryOmlFallbackTimeout() {
		return this.getShort();
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaPrimaryOmlFallbackTimeout";
	}

	@Override
	protected byte getTag() {
		return IEI_IPA_PRIMARY_OML_FALLBACK_TIMEOUT;
	}
}
