package com.dalrevia.dhcp;

/**
 * Represents a DHCP option that is not recognised.
 */
public class OptionUnknown extends OptionByteArray {
	
	/**
	 * Construct an instance of this class by decoding a section of a byte array.
	 * @param theTag The tag from the message, so that the tag of the object is correct.
	 * @param offset The index of the byte that starts the length byte.
	 * @param theLength The length of the option.
	 * @param messageData Byte array containing the message information.
	 * @throws DhcpErrorException if the length is invalid.
	 */
	public OptionUnknown(byte theTag, int offset, int theLength, byte messageData[]) throws DhcpErrorException {
		// The tag read from the message is passed as the expected tag, so any tag is accepted and
		// kept as this option's tag.
		super(theTag, offset, theLength, messageData, theTag);
	}

	/* (non-Javadoc)
	 * @see com.dalrevia.dhcp.OptionByteArray#toString()
	 */
	@Override
	public String toString() {
		// Only the tag and the byte count are shown, not the bytes themselves.
		return "Unknown option tag = " + getTag() + ", length = " + getValue().length + " bytes.";
	}
	
}
