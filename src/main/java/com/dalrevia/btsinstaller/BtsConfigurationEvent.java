/*
 * Event naming a BtsConfiguration alongside its source; toString appends the configuration's own
 * text after a fixed prefix.
 */
package com.dalrevia.btsinstaller;

import java.util.EventObject;

public class BtsConfigurationEvent extends EventObject
{
	public BtsConfigurationEvent(Object source, BtsConfiguration bts)
	{
		super(source);
		this.bts = bts;
	}

	public String toString()
	{
		return "BtsConfigurationEvent " + bts.toString();
	}

	public BtsConfiguration getBts()
	{
		return bts;
	}

	private BtsConfiguration bts;
}
