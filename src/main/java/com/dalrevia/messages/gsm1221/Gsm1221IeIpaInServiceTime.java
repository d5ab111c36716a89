/*
 * Integer element with tag 0x8C; the in-service-time accessors delegate to the inherited int
 * value, and getTag supplies the tag to Gsm1221IeIntBase.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaInServiceTime extends Gsm1221IeIntBase {

	public Gsm1221IeIpaInServiceTime() {
	}

	public Gsm1221IeIpaInServiceTime(int value) {
		super(value);
	}

	public void putInServiceTime(int value) {
		this.putInt(value);
	}

	public int getInServiceTime() {
		return this.getInt();
	}

	public String getName() {
		return "Gsm1221IeIpaInServiceTime";
	}

	protected byte getTag() {
		return IEI_IPA_IN_SERVICE_TIME;
	}

	public static final byte IEI_IPA_IN_SERVICE_TIME = (byte) 0x8C;

}
