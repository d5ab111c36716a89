/*
 * Names a Security Possible IE with tag 0xae on top of the byte base.
 */
package com.dalrevia.messages.gsm1221;

/**
 * Class representing the GSM 12.21 Interface Element 'Security Possible'.
 * 
 */
public class Gsm1221IeIpaSecurityPossible extends Gsm1221IeByteBase {
	public final static int NO_CERTIFICATE = 0;
	public final static int CERTIFICATE_AVAILABLE_BUT_NOT_IN_USE = 1;
	public final static int CERTIFICATE_IN_USE = 2;
	public final static int CERTIFICATE_STATE_UNKNOWN = 3;

	public final static byte IEI_IPA_SECURITY_POSSIBLE = (byte) 0xae;

	public String getName() {
		return "Gsm1221IeIpaSecurityPossible";
	}

	protected byte getTag() {
		return IEI_IPA_SECURITY_POSSIBLE;
	}

	/**
	 * Masks to the low two bits, so the result is always 0 to 3, the range of the four constants.
	 * For example, a stored 0x06 gives 2.
	 */
	public byte getSecurityPossible() {
		return (byte) (this.getByte() & 0x03);
	}
}
