/*
 * Percentage-type monitored value threshold with type code 0x00;
 * Gsm1221IeIpaMonitoredValueThresholdPercentageBase does the encoding and decoding and matches
 * getType against the low seven bits.
 */
package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaMVTInputSupplyVoltage extends Gsm1221IeIpaMonitoredValueThresholdPercentageBase {

	public Gsm1221IeIpaMVTInputSupplyVoltage() {
		super();
	}

	public Gsm1221IeIpaMVTInputSupplyVoltage(boolean upper, byte percentage) {
		super(upper, percentage);
	}

	public byte getType() {
		return IEI_IPA_MVT_INPUT_SUPPLY_VOLTAGE;
	}

	public String getName() {
		return "Gsm1221IeIpaMVTInputSupplyVoltage";
	}

	public static final byte IEI_IPA_MVT_INPUT_SUPPLY_VOLTAGE = (byte) 0x00;
}
