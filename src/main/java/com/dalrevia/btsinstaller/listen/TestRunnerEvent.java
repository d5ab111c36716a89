package com.dalrevia.btsinstaller.listen;

import java.util.EventObject;

/**
 * TRIM LISTENER Events
 */
public class TestRunnerEvent extends EventObject
{
	/**
	 * Initiates Listener Event
	 * @param source
	 * @param state
	 * @param message 
	 * @param e 
	 */
	public TestRunnerEvent(Object source, int state, String message, Exception e)
	{
		// Holds the state, message and exception at the time of firing; e is null when there is no
		// failure.
		super(source);
		this.state = state;
		this.message = message;
		this.e = e;
	}
	
	/**
	 * Returns TRIM State
	 * @return test runner state
	 */
	public int getState()
	{
		return state;
	}
	
	/**
	 * Returns the Event message
	 * @return event message
	 */
	public String getMessage()
	{
		return message;
	}
	
	/**
	 * Returns the exception associated with the event
	 * @return exception event
	 */
	public Exception getException()
	{
		return e;
	}
	
	private int state;
	private String message;
	private Exception e;
}
