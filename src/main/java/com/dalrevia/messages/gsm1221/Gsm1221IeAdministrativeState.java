package com.dalrevia.messages.gsm1221;

/**
 * GSM 12.21 protocol Operation and maintenance: Administrative State
 * information element.
 */
public class Gsm1221IeAdministrativeState extends Gsm1221IeByteBase {
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Protected methods
	////////////////////////////////////////////////////////////////////////////////////////////////
	protected byte getTag() {
		return IEI_ADMINISTRATIVE_STATE;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	////////////////////////////////////////////////////////////////////////////////////////////////
	public Gsm1221IeAdministrativeState() {
	}

	public Gsm1221IeAdministrativeState(byte value) {
		super(value);
	}

	/**
	 * Returns the stored byte as is, with no check against defined states.
	 */
	public byte getAdministrativeState() {
		return getByte();
	}

	/**
	 * Any byte is accepted and stored without validation.
	 */
	public void setAdministrativeState(byte x) {
		putByte(x);
	}

	/**
	 * Gets the name of this IE ("Gsm1221IeAdministrativeState").
	 * @return The name of this IE ("Gsm1221IeAdministrativeState").
	 */
	public String getName() {
		return "Gsm1221IeAdministrativeState";
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Public static fields
	////////////////////////////////////////////////////////////////////////////////////////////////
	public static final byte IEI_ADMINISTRATIVE_STATE = (byte)0x04;

}
