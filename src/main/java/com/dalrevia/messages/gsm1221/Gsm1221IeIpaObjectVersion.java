/*
 * Binds the raw-octet base to tag 0x9b, so an Object Version IE is coded in TLV form as tag,
 * two-byte length and opaque data bytes; the no-argument constructor leaves data null, while the
 * other stores the given array.
 */
package com.dalrevia.messages.gsm1221;

/**
 * Class representing the GSM 12.21 Interface Element 'Object Version'.
 * 
 */
public class Gsm1221IeIpaObjectVersion extends Gsm1221IeIpaRawBase {
	public final static byte IEI_IPA_OBJECT_VERSION = (byte) 0x9b;

	/**
	 * @see com.dalrevia.messages.gsm1221.Gsm1221IeIpaRawBase#Gsm1221IeIpaRawBase()
	 */
	public Gsm1221IeIpaObjectVersion() {
		super();
	}

	/**
	 * @see com.dalrevia.messages.gsm1221.Gsm1221IeIpaRawBase#Gsm1221IeIpaRawBase(byte
	 *      [])
	 */
	public Gsm1221IeIpaObjectVersion(byte[] data) {
		super(data);
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaObjectVersion";
	}

	protected byte getTag() {
		return IEI_IPA_OBJECT_VERSION;
	}
}
