package com.dalrevia.btsinstaller;

/**
 * DHCP invalidate state of the auto BTS configuration. When state is entered, the bts has 
 * its DHCP configuration marked as unconfigured.
 */
public class StateInvalidateDhcp extends StateBase
{
	public StateInvalidateDhcp(AutoBtsConfiguration parent)
	{
		super(parent);
	}
	
	void enter()
	{
		// The flag is set first, then the next state is entered at once.
		parent.getBts().setDhcpUnconfigured();
		parent.nextState();
	}
	
	public String toString()
	{
		return "INVALIDATE DHCP";
	}
}
