/*
 * Event carrying only its source, sent when an auto configuration run finishes.
 */
package com.dalrevia.btsinstaller;

import java.util.EventObject;

public class AutoConfigurationEvent extends EventObject
{
	public AutoConfigurationEvent(Object source)
	{
		super(source);
	}
}
