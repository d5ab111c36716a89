package com.dalrevia.messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mandatory IEs are kept in list order; optional IEs are indexed twice, by tag for decoding and by
 * class name for encoding.
 */
public class MessageDefinition
{
	//constructor
	public MessageDefinition(String name, String value)
	{
		this.msgName = name;
		this.msgValue = value;
	}
	// public methods
	public String getName()
	{
		return this.msgName;
	}
	public String getValue()
	{
		return this.msgValue;
	}
	public void addMandatoryIe(IeDefinition ieDefn)
	{
		this.mandatoryIeList.add(ieDefn);
	}
	public void addOptionalIe(IeDefinition ieDefn)
	{
		// A repeated tag or name replaces the earlier entry.
		this.optionalIeTagMap.put(new Integer(ieDefn.getTag()),ieDefn);
		this.optionalIeMap.put(ieDefn.getName(), ieDefn);
	}
	// private stuff
	private String msgName = "";
	/**
	 * Matched against String.valueOf of the decoded type, so it must be plain decimal: type 5
	 * matches "5" but not "05" or "0x05".
	 */
	private String msgValue = "";
	// NOTE: the lists and maps in this class are declared as
	// protected so they can be accessed directly from MessageDomain
	protected List mandatoryIeList = Collections.synchronizedList(new ArrayList());
	protected Map optionalIeMap = Collections.synchronizedMap(new HashMap());
	protected Map optionalIeTagMap = Collections.synchronizedMap(new HashMap());
}
