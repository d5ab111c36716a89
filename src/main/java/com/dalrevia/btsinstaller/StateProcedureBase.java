package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.ProcedureBase;

/**
 * State class that encapsulates actions to be taken while a certain
 * procedure is active.
 * Each subclass is responsible for creating a procedure and calling its
 * action method in enter(). When the procedure completes, it will call
 * procedureComplete() on the state, which the subclass can use to determine
 * the next state to be entered.
 * This class also forwards calls to cancel() and getDescription() to
 * the encapsulated procedure.
 */
public abstract class StateProcedureBase extends StateBase
{
	/**
	 * Set by the subclass in enter(). cancel() and getDescription() dereference it, so they need
	 * enter() to have run first.
	 */
	ProcedureBase procedure;
	
	public StateProcedureBase(AutoBtsConfiguration parent)
	{
		super(parent);
	}

	void cancel()
	{
		procedure.cancel();
	}
	
	String getDescription()
	{
		return procedure.getDescription();
	}
}
