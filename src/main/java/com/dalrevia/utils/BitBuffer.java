package com.dalrevia.utils;

/**
 * Represents an an array of bits.  Read only at this time.
 */
public class BitBuffer {
	
	/**
	 * Create an empty buffer
	 */
	public BitBuffer() {
		this(0);
	}

	/**
	 * Create a zero filled buffer
	 */	
	public BitBuffer(int nbytes) {
		data = new byte[nbytes];
		for (int i=0 ; i<nbytes ; i++) data[i] = 0;
	}

	/**
	 * Create a buffer directly
	 */	
	public BitBuffer(byte[] value) {
		data = value;
	}

	/**
	 * Extract a bitfield starting at bit position, so many bits long. 
	 */
	public int get32(int startingBit, int numBits) {
		int retVal = 0;
		if (numBits > 32) numBits = 32;
		for (int bitIter=startingBit,i=0,j=numBits-1 ; i<numBits ; i++,bitIter++,j--) {
			if ((data[bitIter / 8] & (0x80>>(bitIter % 8))) != 0) {
				retVal |= 1<<j;
			}
		}
		return retVal;
	}
	
	private byte[] data; 
}
