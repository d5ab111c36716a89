package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;

/**
 * Class for performing GetAttributes procedures on active state base stations.
 * Performing a GetAttributes procedure simply means to compose a GetAttributes message,
 * send it to the base station, wait for a response (GetAttributesResponse or GetAttributesNack),
 * and report the result of the procedure to the client.
 * 
 */
public class GetAttributes extends GetAttributesBase {
	/**
	 * This constructor takes no object class; the choice of target is left to GetAttributesBase.
	 */
	public GetAttributes(ProcedureStatusInterface status, Gsm1221IeListOfRequiredAttributes ie) {
		super(status, ie);
	}

	public GetAttributes(
		ProcedureStatusInterface status, 
		Gsm1221EnumObjectClass targetObjectClass,
		Gsm1221IeListOfRequiredAttributes ie)
	{
		super(status, targetObjectClass, ie);
	}
	
	public String getDescription() {
		return "Get Attributes";
	}
	
	/**
	 * Process the messages that may be received while the procedure is running.
	 * @return True iff the message was part of the procedure.
	 */
	protected boolean processIncomingMessage(Message rxMsg) {
		boolean mine = true;
		
		// No state is checked here. Any response or NACK with these names is taken as the result
		// of this procedure.
		if (rxMsg.getName().equals("GetAttributesResponse"))
			rxGetAttributesResponse(rxMsg);
		else if (rxMsg.getName().equals("GetAttributesNack"))
			rxGetAttributesNack(rxMsg);
		else
			mine = false;
		
		return mine;
	}

	/**
	 * Process a received GetAttributesResponse, reporting success to the client.
	 * 
	 * All GetAttributesResponse messages are identical, with all the detail being 
	 * in the attributes fields, so the message contents are decoded and reported.
	 * 
	 * @param msg The message to be processed.
	 */
	private void rxGetAttributesResponse(Message msg) {
		// Results are extracted before success is reported, so they are in place when the client
		// is notified.
		extractResults(msg);
		
		succeed();
	}
	
	/**
	 * Process a received GetAttributesNack, failing the procedure.
	 * 
	 * All GetAttributesNack messages are identical, with all the detail being 
	 * in the NackCause, so the cause is decoded and reported.
	 * 
	 * @param nackMsg The message to be processed.
	 */
	private void rxGetAttributesNack(Message nackMsg) {
		// Used when the NACK carries no NackCause IE.
		Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;
		
		// Rewound so the IE search starts from the first IE.
		nackMsg.rewind();
		IeInterface ie = nackMsg.getNextIe("Gsm1221IeNackCause");
		if (ie != null) {
			Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause)ie;
			cause = nackIe.getCause();
		}
		
		// Reports only the cause. Unlike Download, no exception is passed.
		fail(cause);
	}
	
	/**
	 * Compose the GetAttributes message and send it.  This is done in this class
	 * because the GetAttributesBase doesn't know the IE types which the message will
	 * contain, which are those specified in getListOfRequiredAttributes().
	 */
	protected void sendInitialMessage() throws Exception {
		// Addressed to getTargetObject(), not the TRX object used by the download procedures.
		Message msg = createMessage("GetAttributes", Gsm1221IeMessageType.GET_ATTRIBUTES, getTargetObject());
		// The attribute list is supplied to this class through its constructor.
		msg.addIe(getListOfRequiredAttributes());
		encodeAndSendMessage(msg);
	}

}
