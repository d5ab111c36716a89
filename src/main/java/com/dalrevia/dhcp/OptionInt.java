package com.dalrevia.dhcp;

/**
 * Represents a DHCP option whose content is a Java int.
 * 
 */
public class OptionInt extends Option {
	private int value;
	
	/**
	 * Construct an instance of this class by decoding a section of a byte array.
	 * @param theTag The tag from the message, so that the tag of the object is correct.
	 * @param offset The index of the byte that starts the length byte.
	 * @param theLength The length of the option (should be 4).
	 * @param messageData Byte array containing the message information.
	 * @param expectedTag The tag that the instance must be, if it is not to be treated as an unknown option.
	 * @throws DhcpErrorException if the length is invalid.
	 */
	public OptionInt(byte theTag, int offset, int theLength, byte [] messageData, byte expectedTag) throws DhcpErrorException {
		// The tag check against expectedTag is left to Option; this class only checks the length.
		super(theTag, expectedTag);
		// Any length other than 4 is rejected before decoding, so a bad option never reads a
		// partial int from the message.
		if (theLength != 4)
			throw new DhcpErrorException("Option type " + theTag + " has length " + theLength + " but should be length 4.");
		value = DhcpMessage.decodeInt(messageData, offset);
	}
	
	/**
	 * Construct the option from the tag and an int value.
	 * @param tag The option's tag (used by classes derived from this one).
	 * @param value The data for the option.
	 */
	OptionInt(byte tag, int value) {
		// This constructor has no length or expected-tag check; the value is taken as given.
		super(tag);
		this.value  = value;
	}
	
	@Override
	public byte[] encode() {
		// Six bytes: tag, length, then the four bytes of the int.
		byte result[] = new byte[6];
		
		result[0] = getTag();
		// The length byte counts only the value bytes, not the tag or the length byte itself.
		result[1] = 4;
		DhcpMessage.encodeInt(value, result, 2);
		return result;
	}
	
	protected int getValue() {
		return value;
	}
	
	/* (non-Javadoc)
	 * @see com.dalrevia.dhcp.Option#toString()
	 */
	@Override
	public String toString() {
		return "Tag = " + getTag() + ", value = " + value;
	}
}
