/*
 * Sends the new unit ID taken from ATTR_NEW_UNIT_ID to the BTS through a SetUnitId procedure and
 * queues the states that follow. enter() starts the procedure, copies the new ID into ATTR_UNIT_ID
 * and inserts the follow-on states without waiting for completion. procedureComplete() then
 * advances whatever nackCause or exception holds.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.gsm1221procedures.SetUnitId;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitId;

import java.util.LinkedList;

/**
 * Sets unit ID. This state inserts states to reinitialise and reconnect if
 * a bts reset is requested.
 */
public class StateUnitId extends StateProcedureBase
{
    public StateUnitId(AutoBtsConfiguration parent)
    {
        super(parent);
    }

    void enter()
    {
        SetNvAttributes proc;
        
        proc = new SetUnitId(parent);
        proc.addNvAttributeIe(new Gsm1221IeIpaUnitId(parent.getBts().getAttributeWanted(
            BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID).toString()));
        
        procedure = proc;
        procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
        
        // The copy happens as soon as the request is sent, so ATTR_UNIT_ID holds the new value
        // whether or not the BTS accepts it.
        parent.getBts().setAttributeWanted(BtsConfiguration.AttributeKey.ATTR_UNIT_ID,
            parent.getBts().getAttributeWanted(BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID));
        
        addNextStates();
    }

    void procedureComplete(Object act, Gsm1221EnumNackCause nackCause, ProcedureException exception)
    {
        parent.nextState();
    }
    
    private void addNextStates()
    {
        LinkedList newStates = new LinkedList();
        
        // With a reset requested, the queue is reinitialise, disconnect and shutdown delay, then
        // DHCP invalidation and DHCP when getEnableDhcp() is true, then reconnect.
        // StateUnitIdFinished is always queued last.
        if(parent.getBts().getResetBtsUnitId())
        {
            newStates.addLast(new StateReinitialise(parent));
            newStates.addLast(new StateDisconnect(parent));
            newStates.addLast(new StateShutdown(parent));
            if(needDhcp())
            {
                newStates.addLast(new StateInvalidateDhcp(parent));
                newStates.addLast(new StateDhcp(parent));
            }
            newStates.addLast(new StateReconnect(parent));
        }
        
        newStates.addLast(new StateUnitIdFinished(parent));
        
        parent.insertNewStates(newStates);
    }
    
	private boolean needDhcp()
	{
	    boolean result = false;
	    
		if(parent.getBts().getEnableDhcp())
			result = true;
		
		return result;
	}
    
	public String toString()
	{
		return "SET UNIT ID";
	}
    
    
}
