package com.dalrevia.utils;

/**
 * Formatting utilities
 */
public class HexFormattingUtils {
	
	/**
	 * Return a hex byte as a String
	 */
	public static String hexByte(byte value) {
		// Masking after the shift drops the sign extension, so (byte)0xAB gives "AB".
		return new String(new char[] {
			hexNybble((value>>4)&0xf),
			hexNybble(value&0xf)
		});
	}
	
	/**
	 * Return a hex nybble (0-0xF) as a char
	 */
	public static char hexNybble(int value) {
		// Only 0-15 is valid; larger values yield letters beyond F.
		return (value<=9) ? (char)('0'+value) : (char)('A'+(value-10));
	}
	
	/**
	 * Return a short as a hex String
	 */
	public static String hexShort(short value) {
		return hexByte((byte)((value>>8)&0xff)) + hexByte((byte)(value&0xff));
	}

	/**
	 * Return an int as a hex String
	 */
	public static String hexInt(int value) {
		return hexShort((short)((value>>16)&0xffff)) + hexShort((short)(value&0xffff));
	}
}
