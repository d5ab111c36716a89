/*
 * Names an RxLev Threshold IE with tag 0x09 and reads or writes its single value through the byte
 * base's getByte and putByte.
 */
package com.dalrevia.messages.gsm1221;

/**
 * Class representing the GSM 12.21 Interface Element 'RxLev Threshold'.
 *
 */
public class Gsm1221IeIpaRxlevThreshold extends Gsm1221IeByteBase {
	/**
	 * Also used as a case label in the embedded-IE switch of Gsm1221IeIpaPhysicalConfig.decode.
	 */
	public final static byte IEI_IPA_RXLEV_THRESHOLD = (byte) 0x09;

	/**
	 * @see Gsm1221IeByteBase#Gsm1221IeByteBase()
	 */
	public Gsm1221IeIpaRxlevThreshold() {
		super();
	}

	/**
	 * @see Gsm1221IeByteBase#Gsm1221IeByteBase(byte)
	 */
	public Gsm1221IeIpaRxlevThreshold(byte value) {
		super(value);
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaRxlevThreshold";
	}

	public void putRxlevThreshold(byte rxlevThreshold) {
		this.putByte(rxlevThreshold);
	}

	public byte getRxlevThreshold() {
		return this.getByte();
	}

	@Override
	protected byte getTag() {
		return IEI_IPA_RXLEV_THRESHOLD;
	}
}
