package com.dalrevia.messages.gsm0418;

/**
 * Same 16-byte decoding as the base. Adds BA-IND and a two-bit field from bits 127 and 126.
 */
public class Gsm0418IeNeighbourCellDescription2 extends
		Gsm0418IeCellChannelDescriptionBase {

	/**
	 * Gets the name of this IE ("Gsm0418IeNeighbourCellDescription2").
	 * @return The name of this IE ("Gsm0418IeNeighbourCellDescription2").
	 */
	public String getName() {
		return "Gsm0418IeNeighbourCellDescription2";
	}

	/**
	 * Gets the BA-IND bit.
	 * @return The BA-IND bit.
	 */
	public int getBaInd() {
		return getBit125();
	}

	public int getMultibandReporting() {
		return getBits127And126();
	}

}
