package com.dalrevia.btsinstaller;

/**
 * State that pauses for a pre-determined time period while the bts shuts 
 * down.
 */
public class StateShutdown extends StateBase
{
	public StateShutdown(AutoBtsConfiguration parent)
	{
		super(parent);
	}

	@Override
	public void enter()
	{
		// The configured timeout is multiplied by 1000 for startTimer, so 30 gives 30000.
		parent.startTimer(parent.getBts().getShutdownTimeout()*1000);
	}
	
	@Override
	public void timeout()
	{
		parent.nextState();
	}
	
	@Override
	public String toString()
	{
		return "SHUTDOWN DELAY";
	}
}
