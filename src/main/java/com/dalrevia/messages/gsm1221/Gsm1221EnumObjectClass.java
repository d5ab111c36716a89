/*
 * Maps GSM 12.21 object class bytes to five shared named instances through a reference-comparable
 * pseudo-enum.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.MsgUtils;

public class Gsm1221EnumObjectClass {
	private final byte value;
	private final String name;

	private Gsm1221EnumObjectClass(int value, String name) {
		this.value = MsgUtils.intToByte(value);
		this.name = name;
	}

	public String toString() {
		return name;
	}

	public byte getByte() {
		return value;
	}

	/**
	 * Unlike the NACK cause lookup, an unknown byte raises an Exception rather than yielding a
	 * fallback instance. Value 0x04 returns TRX and 0x03 returns CHANNEL, whatever their
	 * declaration order.
	 */
	public static Gsm1221EnumObjectClass decode(byte b) throws Exception {
		if (b == SITE.getByte())
			return SITE;
		if (b == BTS.getByte())
			return BTS;
		if (b == RADIO_CARRIER.getByte())
			return RADIO_CARRIER;
		if (b == TRX.getByte())
			return TRX;
		if (b == CHANNEL.getByte())
			return CHANNEL;
		throw new Exception("invalid Gsm1221EnumObjectClass");
	}

	public static final Gsm1221EnumObjectClass SITE = new Gsm1221EnumObjectClass(0x00, "Site");
	public static final Gsm1221EnumObjectClass BTS = new Gsm1221EnumObjectClass(0x01, "Bts");
	public static final Gsm1221EnumObjectClass RADIO_CARRIER = new Gsm1221EnumObjectClass(0x02, "Radio Carrier");
	public static final Gsm1221EnumObjectClass TRX = new Gsm1221EnumObjectClass(0x04, "Trx");
	public static final Gsm1221EnumObjectClass CHANNEL = new Gsm1221EnumObjectClass(0x03, "Channel");
}
