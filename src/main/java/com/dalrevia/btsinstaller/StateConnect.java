package com.dalrevia.btsinstaller;

/** This is in the initial list of states.  A TCP connection
 * to the BTS or the proxy is created.
 * 
 *
 */
public class StateConnect extends StateConnectBase {

	
	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateConnect(AutoBtsConfiguration parent)
	{
		// Uses the constructor without retries, so a failed or timed-out connect ends in FINISHED
		// unless the proxy is congested.
		super(parent);
	}

	/** Get a textual description of this state to describe what it does.
	 */
	public String toString()
	{
		return "CONNECT";
	}

}
