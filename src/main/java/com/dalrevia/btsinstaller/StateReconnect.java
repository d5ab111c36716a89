package com.dalrevia.btsinstaller;

/**
 * State class for reconnecting to the BTS following a reboot.
 */
public class StateReconnect extends StateConnectBase
{
	public StateReconnect(AutoBtsConfiguration parent)
	{
		// The retry count comes from the BTS configuration's reconnect setting.
		super(parent, parent.getBts().getReconnectRetries());
	}
	
	public String toString()
	{
		return "RECONNECT";
	}
}
