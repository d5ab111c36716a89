/*
 * Names a Revocation Date IE with tag 0xb0 and exposes its text through getRevocationDate. Coding
 * is inherited from the string base.
 */
package com.dalrevia.messages.gsm1221;

/**
 * Class representing the GSM 12.21 Interface Element 'Revocation Date'.
 * 
 */
public class Gsm1221IeIpaRevocationDate extends Gsm1221IeIpaStringBase {
	public final static byte IEI_IPA_REVOCATION_DATE = (byte) 0xb0;

	public String getName() {
		return "Gsm1221IeIpaRevocationDate";
	}

	protected byte getTag() {
		return IEI_IPA_REVOCATION_DATE;
	}

	public String getRevocationDate() {
		return this.getString();
	}
}
