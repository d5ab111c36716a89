/*
 * Percentage-type monitored value threshold with type code 0x03;
 * Gsm1221IeIpaMonitoredValueThresholdPercentageBase does the encoding and decoding and matches
 * getType against the low seven bits.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaMVTInputSupplyPower extends Gsm1221IeIpaMonitoredValueThresholdPercentageBase {

	public Gsm1221IeIpaMVTInputSupplyPower() {
		super();
	}

	public Gsm1221IeIpaMVTInputSupplyPower(boolean upper, byte percentage) {
		super(upper, percentage);
	}

	public byte getType() {
		return IEI_IPA_MVT_INPUT_SUPPLY_POWER;
	}

	public String getName() {
		return "Gsm1221IeIpaMVTInputSupplyPower";
	}

	public static final byte IEI_IPA_MVT_INPUT_SUPPLY_POWER = (byte) 0x03;
}
