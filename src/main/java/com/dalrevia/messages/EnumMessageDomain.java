/*
 * Defines two fixed message-domain constants, each bundling an int, a display name, a directory
 * name and an XML definition file name. toString gives the display name, and the getters expose
 * the directory and file names for locating resources.
 */
package com.dalrevia.messages;

/**
 * enumeration class for message domain 
 * 
 */
public class EnumMessageDomain
{
	// private stuff
	private final int 		value;
	private final String 	name;
	private final String    directory;
	private final String    xmlFile;
	// constructor
	private EnumMessageDomain(int val, String name, String dir, String xml)
	{
		this.value = val;
		this.name = name;
		this.directory = dir;
		this.xmlFile = xml;
	}
	// public methods
	public String toString()
	{
		return name;
	}
	public String getDirectory()
	{
		return this.directory;
	}
	public String getXmlDefinitionFile()
	{
		return this.xmlFile;
	}
	// EnumMessageDomain values
	public static final EnumMessageDomain ABIS_CCM = new EnumMessageDomain(1,"Abis CCM","abisccm","CcmMessages.xml");
	public static final EnumMessageDomain GSM_1221 = new EnumMessageDomain(2,"GSM 12.21","gsm1221","Gsm1221Messages.xml");
}
