package com.dalrevia.btsinstaller.listen;

import java.util.EventObject;

/**
 * EVENTS INFORMED BY LISTENERS
 */
public class UserOptionsEvent extends EventObject
{
	/**
	 * Start event constructor
	 * @param source
	 */
	public UserOptionsEvent(Object source)
	{
		// Carries only the source; listeners read the new value through the getters.
		super(source);
	}
}
