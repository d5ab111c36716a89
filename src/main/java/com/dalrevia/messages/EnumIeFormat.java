/*
 * Defines four fixed information-element layout constants, each pairing an int with a short label.
 * decode turns label text back into the shared constant.
 */
package com.dalrevia.messages;

public class EnumIeFormat
{
	// private stuff
	private final int 		value;
	private final String 	name;
	// constructor
	private EnumIeFormat(int value, String name)
	{
		this.value = value;
		this.name = name;
	}
	// public methods
	public String toString()
	{
		return name;
	}
	/**
	 * Labels are compared case-insensitively in declaration order, so "tlv" returns IE_FORMAT_TLV.
	 * Any other string, such as "L", throws, and a null format fails on its first call.
	 */
	public static EnumIeFormat decode(String format) throws Exception
	{
		if(format.equalsIgnoreCase(IE_FORMAT_V.toString()))		return IE_FORMAT_V;
		if(format.equalsIgnoreCase(IE_FORMAT_LV.toString())) 	return IE_FORMAT_LV;
		if(format.equalsIgnoreCase(IE_FORMAT_TV.toString())) 	return IE_FORMAT_TV;
		if(format.equalsIgnoreCase(IE_FORMAT_TLV.toString()))	return IE_FORMAT_TLV;
		else
			throw new Exception("invalid EnumIeFormat");
	}
	// EnumIeFormat values
	public static final EnumIeFormat IE_FORMAT_V   = new EnumIeFormat(1, "V");
	public static final EnumIeFormat IE_FORMAT_LV  = new EnumIeFormat(2, "LV");
	public static final EnumIeFormat IE_FORMAT_TV  = new EnumIeFormat(3, "TV");
	public static final EnumIeFormat IE_FORMAT_TLV = new EnumIeFormat(4, "TLV");
}
