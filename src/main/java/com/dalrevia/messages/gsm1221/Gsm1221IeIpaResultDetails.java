package com.dalrevia.messages.gsm1221;

/**
 * Class representing the GSM 12.21 Interface Element 'Result Details'.
 * 
 */
public class Gsm1221IeIpaResultDetails extends Gsm1221IeIpaRawBase {
	/**
	 * Only the default constructor exists, so data stays null until putData or decode.
	 */
	public final static byte IEI_IPA_RESULT_DETAILS = (byte) 0x08;

	public String getName() {
		return "Gsm1221IeIpaResultDetails";
	}

	protected byte getTag() {
		return IEI_IPA_RESULT_DETAILS;
	}
}
