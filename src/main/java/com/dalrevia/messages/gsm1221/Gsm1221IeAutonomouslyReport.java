/*
 * Stores the one-byte value of the Autonomously Report IE, tagged IEI_IE_AUTONOMOUSLY_REPORT,
 * through putByte and getByte inherited from Gsm1221IeByteBase.
 */
package com.dalrevia.messages.gsm1221;

/**
 * GSM 12.21 protocol Operation and maintenance: Autonomously Report
 * information element.
 */
public class Gsm1221IeAutonomouslyReport extends Gsm1221IeByteBase {
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Public fields
	////////////////////////////////////////////////////////////////////////////////////////////////
	public static final byte IEI_IE_AUTONOMOUSLY_REPORT = (byte)0x06;

	/**
	 * Named values for the single byte, the last written with a cast because 0x81 exceeds byte's
	 * signed range.
	 */
	public static final byte GSM1221_NOT_AUTONOMOUSLY_REPORT = 0x00;
	public static final byte GSM1221_AUTONOMOUSLY_REPORT = 0x01;
	public static final byte GSM1221_AUTONOMOUSLY_REPORT_MAINTAIN_TEST_CONFIG = (byte)0x81;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Protected methods
	////////////////////////////////////////////////////////////////////////////////////////////////
	protected byte getTag() {
		// Supplies the identifier byte that distinguishes this IE from other Gsm1221IeByteBase
		// subclasses.
		return IEI_IE_AUTONOMOUSLY_REPORT;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	////////////////////////////////////////////////////////////////////////////////////////////////
	public Gsm1221IeAutonomouslyReport() {
	}

	/**
	 * Goes through putAutonomouslyReport, so construction and later updates store the byte the
	 * same way.
	 */
	public Gsm1221IeAutonomouslyReport(byte autonomouslyReport) {
		putAutonomouslyReport(autonomouslyReport);
	}


	/**
	 * Gets the name of this IE ("Gsm1221IeAutonomouslyReport").
	 * @return The name of this IE ("Gsm1221IeAutonomouslyReport").
	 */
	public String getName() {
		return "Gsm1221IeAutonomouslyReport";
	}

	public void putAutonomouslyReport(byte autonomouslyReport) {
		putByte(autonomouslyReport);
	}

	public byte getAutonomouslyReport() {
		return getByte();
	}

}
