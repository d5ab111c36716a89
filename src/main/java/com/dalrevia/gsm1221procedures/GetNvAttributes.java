package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;

/**
 * <code>GetNvAttributes</code> is the implementation of the Get NV Attributes
 * procedure.<p>
 *
 * It sends and retrieves all sorts of information from the object.
 *
 */
public class GetNvAttributes extends GetAttributesBase {
  /**
   * Constructor taking just the required attributes.
   *
   * @param statusIf provides a callback when the procedure succeeds or fails.
   * @param ie the single IE indicating which attributes will be returned.
   */
  public GetNvAttributes(ProcedureStatusInterface statusIf,
                         Gsm1221IeListOfRequiredAttributes ie) {
    super(statusIf, ie);
  }

  /**
   * Constructor also taking the class of the target object.
   *
   * @param statusIf provides a callback when the procedure succeeds or fails.
   * @param targetObjectClass object to use if different from the default.
   * @param ie the single IE indicating which attributes will be returned.
   */
  public GetNvAttributes(ProcedureStatusInterface statusIf,
                         Gsm1221EnumObjectClass targetObjectClass,
                         Gsm1221IeListOfRequiredAttributes ie) {
    super(statusIf, targetObjectClass, ie);
  }

  /**
   * @see com.dalrevia.gsm1221procedures.ProcedureBase#getDescription
   */
  @Override
  public String getDescription() {
    return "Get NV attributes";
  }

  /**
   * Extracts the return values in a Get NV Ack
   */
  private void rxGetNvAttributesAck(Message msg) {
    // Results are stored before succeed() so that the status callback can already read them.
    extractResults(msg);
    succeed();
  }

  /**
   * Retrieves the NACK cause if there is one.
   */
  private void rxGetNvAttributesNack(Message nackMsg) {
    // This fallback cause is used when the NACK carries no NACK cause IE.
    Gsm1221EnumNackCause cause =
        Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;

    // Rewind first so the search covers every IE regardless of earlier reads.
    nackMsg.rewind();
    IeInterface ie = nackMsg.getNextIe("Gsm1221IeNackCause");
    if (ie != null) {
      Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause) ie;
      cause = nackIe.getCause();
    }
    fail(cause);
  }

  /**
   * @see com.dalrevia.gsm1221procedures.ProcedureBase#processIncomingMessage
   */
  @Override
  protected boolean processIncomingMessage(Message rxMsg) {
    boolean mine = true;
    // This procedure answers to the NV Ack and NV NACK names, not to the plain Get response. Other
    // names leave mine false.
    if(rxMsg.getName().equals("GetNvAttributesAck")) {
      rxGetNvAttributesAck(rxMsg);
    }
    else if(rxMsg.getName().equals("GetNvAttributesNack")) {
      rxGetNvAttributesNack(rxMsg);
    }
    else {
      mine = false;
    }
    return mine;
  }

  /**
   * @see com.dalrevia.gsm1221procedures.ProcedureBase#sendInitialMessage
   */
  @Override
  protected void sendInitialMessage() throws Exception {
    // This uses the IPA NV message type. The body is the same attribute list that Get Attributes
    // sends.
    Message msg = createMessage("GetNvAttributesReq",
                                Gsm1221IeMessageType.IPA_GET_NV_ATTRIBUTES,
                                getTargetObject());
    msg.addIe(getListOfRequiredAttributes());
    encodeAndSendMessage(msg);
  }
}
