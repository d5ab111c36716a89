package com.dalrevia.utils;

public class IpaStringUtils {

	/**
	 * Returns the bytes as text if they form a NUL-terminated ASCII string,
	 * otherwise as a hex string.
	 */
	public static String testString(byte[] bytes) {
		// An empty array or one without a trailing NUL goes to hex; a lone NUL byte gives an empty
		// string.
		boolean validString = (bytes.length >= 1) && (bytes[bytes.length - 1] == 0);
		if (validString) {
			for (int i = 0; i < bytes.length - 1; i++) {
				// Bytes are signed, so 0x80 to 0xFF read as negative here.
				if (bytes[i] < 0 || bytes[i] > 127) {
					validString = false;
					break;
				}
			}
		}

		String str;
		if (validString) {
			str = new String(bytes, 0, bytes.length - 1);
		} else {
			str = hexString(bytes);
		}
		return str;
	}

	/**
	 * Converts a byte array to an upper-case hex string with two characters per
	 * byte and no separators. e.g. for bytes { 1, 2, (byte)0x63, (byte)0xAA,
	 * (byte)0xBB, (byte)0xCC} the output-string would be "010263AABBCC"
	 * 
	 * @param bytes the bytes to convert, may be null
	 * @return a string representing the byte array in hex, empty if bytes is null
	 */
	public static String hexString(byte[] bytes) {
		String strBytes = "";
		if (bytes != null) {
			StringBuffer sbBytes = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				// Masking before the shift discards the sign extension, so 0xAA gives 0x0A.
				sbBytes.append(hexChar((bytes[i] & 0xF0) >>> 4));
				sbBytes.append(hexChar(bytes[i] & 0x0F));
			}
			strBytes = sbBytes.toString();
		}

		return strBytes;
	}

	private static char hexChar(int i) {
		// 48 is '0' and 65 is 'A', so 10 maps to 'A'.
		return (i <= 9) ? (char) (48 + i) : (char) (65 + i - 10);
	}
}
