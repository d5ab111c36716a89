/*
 * Sends one SetNvAttributesReq to the target object and ends the procedure on the first
 * SetNvAttributesAck or SetNvAttributesNack. The request carries the object's message-type and
 * object IEs followed by every IE queued through addNvAttributeIe. Those IEs must be queued before
 * action() is called, because sendInitialMessage reads the list during action(). Messages with any
 * other name return false, which lets the base class hand them to the previous OML handler.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 *	Implements the Set NV Attributes procedure
 */
public class SetNvAttributes extends ProcedureBase {

	public SetNvAttributes( ProcedureStatusInterface statusIf) {
		super(statusIf);
	}

	public SetNvAttributes( ProcedureStatusInterface statusIf,
			Gsm1221EnumObjectClass targetObjectClass) {
		super( statusIf, targetObjectClass);
	}


	/**
	 * Appends in call order, and sendInitialMessage adds the IEs to the request in that same
	 * order; duplicates are kept.
	 */
	public void addNvAttributeIe(IeInterface ie) {
		ieList.add( ie);
	}


	@Override
	public String getDescription() {
		return DESCRIPTION;
	}


	@Override
	protected boolean processIncomingMessage(Message rxMsg) {
		boolean mine = true;
		if( rxMsg.getName().equals( "SetNvAttributesAck"))
			rxSetNvAttributesAck( rxMsg);
		else if( rxMsg.getName().equals( "SetNvAttributesNack"))
			rxSetNvAttributesNack( rxMsg);
		else
			mine = false;
		return mine;
	}


	@Override
	protected void sendInitialMessage() throws Exception {
		Message msg = createMessage( "SetNvAttributesReq", Gsm1221IeMessageType.IPA_SET_NV_ATTRIBUTES, getTargetObject());
		Iterator i = ieList.iterator();
		while( i.hasNext()) {
			IeInterface ie = (IeInterface)i.next();
			msg.addIe( ie);
		}
		encodeAndSendMessage( msg);
	}


	private void rxSetNvAttributesAck(Message msg) {
		succeed();
	}
	
	private void rxSetNvAttributesNack( Message nackMsg) {
		// This cause is reported when the refusal carries no nack cause IE; otherwise the IE's
		// cause replaces it.
		Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;
		// Rewinds so the search starts at the first IE, whatever an earlier reader left the
		// position at.
		nackMsg.rewind();
		IeInterface ie = nackMsg.getNextIe( "Gsm1221IeNackCause");
		if( ie != null) {
			Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause)ie;
			cause = nackIe.getCause();
		}
		fail( cause);
	}


	Collection ieList = new ArrayList();

	public static String DESCRIPTION = "Set NV attributes";
}
