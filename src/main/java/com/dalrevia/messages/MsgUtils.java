package com.dalrevia.messages;

/**
 * some static utility methods 
 */
public class MsgUtils 
{
	private MsgUtils() {}
	
    /**
     * convert unsigned byte to int
     */
	public static int byteToInt(byte b)
	{
		// Masks off sign extension: (byte)-1 gives 255.
		return b & 0x000000FF; 
	}

	/**
	 * convert int to unsigned byte
	 */
	public static byte intToByte(int i)
	{
		byte b = 0x0;
		// Only 1 to 255 are converted, for example 200 gives -56; zero, negatives and values above
		// 255 all give 0.
		if((i > 0) && (i < 128)) 
			b = (byte)i;				// 1 .. 127 map to 1 .. 127
		else if((i >= 128) && (i < 256)) 
			b = (byte)(i - 256);	// 128 .. 255 map to -128 .. -1
		return b;
	}
	
    /**
     * convert unsigned short to int
     */
	public static int shortToInt(short s)
	{
		// Masks off sign extension: (short)-1 gives 65535.
		return s & 0x0000FFFF;
	}
	/**
	 * convert int to unsigned short
	 */
	public static short intToShort(int i)
	{
		short s = 0x0;
		// Only 1 to 65535 are converted, for example 40000 gives -25536; anything else gives 0.
		if((i > 0) && (i < 32768)) 			// 1 .. 32767 map to 1 .. 32767
			s = (short)i;
		else if((i >= 32768) && (i < 65536)) 	// 32768 .. 65535 map to -32768 .. -1
			s = (short)(i - 65536);
		return s;
	}
}
