package com.dalrevia.btsinstaller;

/**
 * The state that redirects the parent AutoBtsConfiguration to its
 * finish() method.
 */
public class StateFinished extends StateBase
{
	public StateFinished(AutoBtsConfiguration parent)
	{
		super(parent);
	}

	@Override
	public void enter()
	{
		parent.finish();
	}
	
	/**
	 * Both link handlers are empty, so a lost or closed Abis link changes nothing while finishing.
	 */
	@Override
	void abisStatusLinkFailed()
	{
		
	}
	
	@Override
	void abisStatusDisconnected()
	{
		
	}
	
	public String toString()
	{
		return "FINISHED";
	}
}
