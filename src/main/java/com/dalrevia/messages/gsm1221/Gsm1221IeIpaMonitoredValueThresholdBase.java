package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.IeInterface;

/**
 * Instances of this class are themselves instances of IeInterface
 * They have all the behaviour needed to
 * build up and decode monitored value threshold embedded IEs. This
 * abstract class provides the common bits and pieces of MVT IEs.
 * Concrete derivations must implement:
 * decode
 * encode
 * getLength
 * and
 * getType
 */
abstract public class Gsm1221IeIpaMonitoredValueThresholdBase implements IeInterface {

	public Gsm1221IeIpaMonitoredValueThresholdBase() {
	}

	public Gsm1221IeIpaMonitoredValueThresholdBase(boolean upper) {
		this.setUpper(upper);
	}

	/**
	 * Seven-bit type code; bit 7 of the first encoded byte carries the upper flag, so codes must
	 * stay at or below 0x7F.
	 */
	abstract public byte getType();

	public boolean isUpper() {
		return this.upper;
	}

	protected void setUpper(boolean value) {
		this.upper = value;
	}

	/**
	 * Defaults to false when built with the no-argument constructor.
	 */
	private boolean upper;

}
