/*
 * Holds one information element's class name, layout format and tag. The constructor throws when
 * the format text is not a recognised label, and the tag stays 0 until setTag is called.
 */
package com.dalrevia.messages;

public class IeDefinition
{
	// constructor
	public IeDefinition(String className, String format) throws Exception
	{
		this.ieClassName = className;
		this.ieFormat = EnumIeFormat.decode(format);
	}
	// public methods
	public void setTag(int tag)
	{
		this.ieTag = tag;
	}
	public int getTag()
	{
		return this.ieTag;
	}
	public String getName()
	{
		return this.ieClassName;
	}
	public EnumIeFormat getFormat()
	{
		return this.ieFormat;
	}
	// private stuff
	private String ieClassName = "";
	private int ieTag = 0;
	private EnumIeFormat ieFormat = null;
}
