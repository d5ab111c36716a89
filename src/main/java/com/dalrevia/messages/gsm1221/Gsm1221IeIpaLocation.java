/*
 * Text element with tag 0x8E; the location accessors delegate to the string held by
 * Gsm1221IeIpaStringBase, and getTag supplies the tag.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaLocation extends Gsm1221IeIpaStringBase {

	public Gsm1221IeIpaLocation() {
	}

	public Gsm1221IeIpaLocation(String location) {
		this.putLocation(location);
	}

	public String getName() {
		return "Gsm1221IeIpaLocation";
	}

	public void putLocation(String value) {
		super.putString(value);
	}

	public String getLocation() {
		return super.getString();
	}

	protected byte getTag() {
		return IEI_IPA_LOCATION;
	}

	public static final byte IEI_IPA_LOCATION = (byte) 0x8E;
}
