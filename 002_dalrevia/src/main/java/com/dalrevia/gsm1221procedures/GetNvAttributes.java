/*
 * Fetches NV attributes from the target object in a single request/reply exchange.
 * sendInitialMessage sends GetNvAttributesReq carrying the required-attribute list.
 * processIncomingMessage sends the Ack to extractResults and then success, and the Nack to failure
 * with the cause the Nack carries.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;

public class GetNvAttributes extends GetAttributesBase
{
    public GetNvAttributes(
            ProcedureStatusInterface statusIf,
            Gsm1221IeListOfRequiredAttributes ie)
    {
        super(statusIf, ie);
    }

    public GetNvAttributes(
            ProcedureStatusInterface statusIf,
            Gsm1221EnumObjectClass targetObjectClass,
            Gsm1221IeListOfRequiredAttributes ie)
    {
        super(statusIf, targetObjectClass, ie);
    }

    public String getDescription()
    {
        return "Fetch NV attributes";
    }

    /**
     * Results are stored before succeed() runs, so they are already in place when the procedure is
     * marked successful.
     */
    private void rxGetNvAttributesAck(Message msg)
    {
        extractResults(msg);
        succeed();
    }

    private void rxGetNvAttributesNack(Message nackMsg)
    {
        // INCORRECT_MESSAGE_STRUCTURE is the fallback when the Nack carries no cause IE.
        Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;

        nackMsg.rewind();
        IeInterface ie = nackMsg.getNextIe("Gsm1221IeNackCause");
        if (ie != null)
        {
            Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause)ie;
            cause = nackIe.getCause();
        }

        fail(cause);
    }

    protected boolean processIncomingMessage(Message rxMsg)
    {
        // Returns false for any message other than the Ack and the Nack, so the caller knows it
        // was not handled here.
        boolean mine = true;

        if (rxMsg.getName().equals("GetNvAttributesAck"))
        {
            this.rxGetNvAttributesAck(rxMsg);
        }
        else if (rxMsg.getName().equals("GetNvAttributesNack"))
        {
            this.rxGetNvAttributesNack(rxMsg);
        }
        else
        {
            mine = false;
        }

        return mine;
    }

    protected void sendInitialMessage() throws Exception
    {
        // The request is addressed to getTargetObject() and carries only the attribute list given
        // to the constructor.
        final Message msg = this.createMessage(
                "GetNvAttributesReq",
                Gsm1221IeMessageType.IPA_GET_NV_ATTRIBUTES,
                this.getTargetObject());
        msg.addIe(getListOfRequiredAttributes());
        this.encodeAndSendMessage(msg);
    }

}
