package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.SwActivation;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;

/**
 * State for activating the software on a BTS that has just been
 * downloaded. SwActivation is the procedure run, and state proceeds
 * when it is complete.
 */
public class StateSwactivate extends StateProcedureBase
{
	public StateSwactivate(AutoBtsConfiguration parent)
	{
		super(parent);
	}
	
	@Override
	void enter()
	{
		procedure = new SwActivation(parent);
        // Uses the separate software-activate timeout, not the 1221 timeout used by the other
        // procedure states.
        procedure.action(parent.getAbisClient(), null, parent.getBts().getSwactivateTimeout());
	}
	
	@Override
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause,
			ProcedureException exception)
	{	
		parent.nextState();
	}

	/**
	 * Overridden with fixed text, so failure messages do not depend on the procedure's own
	 * description.
	 */
	@Override
	public String getDescription()
	{
		return "Software Activate";
	}
	
	public String toString()
	{
		return "SW ACTIVATE";
	}
}
