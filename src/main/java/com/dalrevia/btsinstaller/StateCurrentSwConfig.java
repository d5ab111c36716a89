package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCurrentSwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;

import java.util.logging.Level;

/** This state does setNvAttributes to inform the BTS that it's time to switch SW from secondary location
 *  to primary.
 * 
 *
 */
public class StateCurrentSwConfig extends StateProcedureBase {

	/** The Information Element with BTS Code changes, if any.
	 */
	Gsm1221IeSwDescription trxIe;
	/**
	 * The second description passed in; either this or trxIe may be null, and only the non-null
	 * ones are added.
	 */
	Gsm1221IeSwDescription bhIe;

	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateCurrentSwConfig(AutoBtsConfiguration parent, Gsm1221IeSwDescription trxIe, Gsm1221IeSwDescription bhIe) {
		super(parent);
		this.trxIe = trxIe;
		this.bhIe = bhIe;
	}
	
	/** Enter this state.  Do the procedure.
	 */
	void enter() {
		
		// Make a setNvAttributes procedure with only the given attribute type.
		SetNvAttributes proc = new SetNvAttributes(parent);		
		// StateDownload queues this state only when at least one of the two descriptions was
		// found, so the IE is never left empty.
		Gsm1221IeIpaCurrentSwConfiguration ie = new Gsm1221IeIpaCurrentSwConfiguration();
		if (trxIe != null) {
			ie.addSwDescription(trxIe);
			parent.logger.log(Level.INFO,
		            "Activating: " + trxIe.getFileId() + " - " + trxIe.getFileVersion(),
		            parent.getBts());
		}
		if (bhIe != null) {
			ie.addSwDescription(bhIe);
			parent.logger.log(Level.INFO,
		            "Activating: " + bhIe.getFileId() + " - " + bhIe.getFileVersion(),
		            parent.getBts());
		}
		// The IE is sent on its own, so only the current SW configuration is written.
		proc.addNvAttributeIe(ie);
		this.procedure = proc;
		procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
	}
	
	/** The procedure has been completed.
	 * Move on to the next state, whatever that might be.
	 * @param act            This is the act that has been completed.
	 * @param nackCause      This is the reason for any nack or failure, if applicable. 
	 * @param e              If the error or failure is unexpected (e.g. due to
	 *                       an RTC library error), this exception will be passed.
	 */
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause, ProcedureException e) {
		// nackCause and e are not examined; any completion advances the sequence.
		parent.nextState();
	}
	
	
	public String toString()
	{
		return "SET CURRENT SW CONFIGURATION";
	}

}
