package com.dalrevia.btsinstaller;

/**
 * State used to update the indicator within the BTS configuration that 
 * the bts was configured successfully.
 */
public class StateSucceed extends StateBase
{
	public StateSucceed(AutoBtsConfiguration parent)
	{
		super(parent);
	}
	
	void enter()
	{
		// The flag is set before moving on, so later states already see the BTS as configured.
		parent.getBts().setAutoConfigured(true);
		parent.nextState();
	}
	
	public String toString()
	{
		return "SUCCEEDED";
	}
}
