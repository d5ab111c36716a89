package com.dalrevia.messages.gsm0418;

/**
 * Same 16-byte decoding as the base. Adds flags read from spec bits 126 and 125.
 */
public class Gsm0418IeNeighbourCellDescription extends
		Gsm0418IeCellChannelDescriptionBase {

	/**
	 * Gets the name of this IE ("Gsm0418IeNeighbourCellDescription").
	 * @return The name of this IE ("Gsm0418IeNeighbourCellDescription").
	 */
	public String getName() {
		return "Gsm0418IeNeighbourCellDescription";
	}

	/**
	 * Gets the EXT-IND bit.
	 * @return The EXT-IND bit.
	 */
	public int getExtInd() {
		return getBit126();
	}

	/**
	 * Gets the BA-IND bit.
	 * @return The BA-IND bit.
	 */
	public int getBaInd() {
		return getBit125();
	}
}
