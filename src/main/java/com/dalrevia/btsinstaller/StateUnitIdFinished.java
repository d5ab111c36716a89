package com.dalrevia.btsinstaller;

/**
 * State that sets the bts to 'unit ID configured'.
 */
public class StateUnitIdFinished extends StateBase
{
    public StateUnitIdFinished(AutoBtsConfiguration parent)
    {
        super(parent);
    }

    void enter()
    {
		// Queued last by StateUnitId, after any reset and reconnect states.
		parent.getBts().setUnitIdConfigured();
		parent.nextState();
    }

	public String toString()
	{
		return "UNIT ID FINISHED";
	}
}
