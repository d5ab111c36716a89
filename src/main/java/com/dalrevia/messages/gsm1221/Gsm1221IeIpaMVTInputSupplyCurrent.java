/*
 * Percentage-type monitored value threshold with type code 0x02;
 * Gsm1221IeIpaMonitoredValueThresholdPercentageBase does the encoding and decoding and matches
 * getType against the low seven bits.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaMVTInputSupplyCurrent extends Gsm1221IeIpaMonitoredValueThresholdPercentageBase {

	public Gsm1221IeIpaMVTInputSupplyCurrent() {
		super();
	}

	public Gsm1221IeIpaMVTInputSupplyCurrent(boolean upper, byte percentage) {
		super(upper, percentage);
	}

	public byte getType() {
		return IEI_IPA_MVT_INPUT_SUPPLY_CURRENT;
	}

	public String getName() {
		return "Gsm1221IeIpaMVTInputSupplyCurrent";
	}

	public static final byte IEI_IPA_MVT_INPUT_SUPPLY_CURRENT = (byte) 0x02;
}
