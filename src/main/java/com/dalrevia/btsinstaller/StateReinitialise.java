/*
 * Sends a 1221 Reinitialise to the BTS with its 1221 timeout, and advances to the next state when
 * the procedure completes.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.Reinitialise;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;

/**
 * Issues a bts reset in the form of a 1221 Reinitialise command.
 */
public class StateReinitialise extends StateProcedureBase
{
	public StateReinitialise(AutoBtsConfiguration parent)
	{
		super(parent);
	}
	
	@Override
	void enter()
	{
		procedure = new Reinitialise(parent);
		procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
	}
	
	/**
	 * Advances whatever nackCause or exception holds, so a refused reset still continues.
	 */
	@Override
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause,
			ProcedureException exception)
	{
		parent.nextState();
	}
	
	public String toString()
	{
		return "REINITIALISE";
	}
}
