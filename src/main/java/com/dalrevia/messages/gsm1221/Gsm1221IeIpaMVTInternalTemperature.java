/*
 * Percentage-type monitored value threshold with type code 0x01;
 * Gsm1221IeIpaMonitoredValueThresholdPercentageBase does the encoding and decoding and matches
 * getType against the low seven bits of the type byte.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaMVTInternalTemperature extends Gsm1221IeIpaMonitoredValueThresholdPercentageBase {

	public Gsm1221IeIpaMVTInternalTemperature() {
		super();
	}

	public Gsm1221IeIpaMVTInternalTemperature(boolean upper, byte percentage) {
		super(upper, percentage);
	}

	public byte getType() {
		return IEI_IPA_MVT_INTERNAL_TEMPERATURE;
	}

	public String getName() {
		return "Gsm1221IeIpaMVTInternalTemperature";
	}

	public static final byte IEI_IPA_MVT_INTERNAL_TEMPERATURE = (byte) 0x01;
}
