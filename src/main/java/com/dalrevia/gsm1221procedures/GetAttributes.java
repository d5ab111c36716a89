package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;

/**
 * <code>GetAttributes</code> is the implementation of the Get Attributes
 * procedure.<p>
 *
 * It sends and retrieves all sorts of information from the object.
 *
 */
public class GetAttributes extends GetAttributesBase {
  /**
   * Constructor taking just the required attributes.
   *
   * @param statusIf provides a callback when the procedure succeeds or fails.
   * @param ie the single IE indicating which attributes will be returned.
   */
  public GetAttributes(ProcedureStatusInterface statusIf,
                       Gsm1221IeListOfRequiredAttributes ie) {
    // Only a Get Attributes response or NACK belongs to this procedure. Any other message name
    // leaves mine false, so the message is reported as not handled here.
    super(statusIf, ie);
  }

  /**
   * Constructor also taking the class of the target object.
   *
   * @param statusIf provides a callback when the procedure succeeds or fails.
   * @param targetObjectClass object to use if different from the default.
   * @param ie the single IE indicating which attributes will be returned.
   */
  public GetAttributes(ProcedureStatusInterface statusIf,
                       Gsm1221EnumObjectClass targetObjectClass,
                       Gsm1221IeListOfRequiredAttributes ie) {
    super(statusIf, targetObjectClass, ie);
  }

  /**
   * @see com.dalrevia.gsm1221procedures.ProcedureBase#getDescription
   */
  @Override
  public String getDescription() {
    return DESCRIPTION;
  }

  /**
   * @see com.dalrevia.gsm1221procedures.ProcedureBase#processIncomingMessage
   */
  @Override
  protected boolean processIncomingMessage(Message rxMsg) {
    boolean mine = true;

    if(rxMsg.getName().equals("GetAttributesResponse")) {
      rxGetAttributesResponse(rxMsg);
    }
    else if(rxMsg.getName().equals("GetAttributesNack")) {
      rxGetAttributesNack(rxMsg);
    }
    else {
      mine = false;
    }

    return mine;
  }

  /**
   * Extracts the return values in a Get Response
   */
  private void rxGetAttributesResponse(Message msg) {
    // Results are stored before succeed() so that the status callback can already read them
    // through the getters.
    extractResults(msg);
    succeed();
  }

  /**
   * Retrieves the NACK cause if there is one.
   */
  private void rxGetAttributesNack(Message nackMsg) {
    // This fallback cause is used when the NACK carries no NACK cause IE.
    Gsm1221EnumNackCause cause =
        Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;

    // Rewind first so the search covers every IE, not only those after an earlier read position.
    nackMsg.rewind();
    IeInterface ie = nackMsg.getNextIe("Gsm1221IeNackCause");
    if (ie != null) {
      Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause) ie;
      cause = nackIe.getCause();
    }
    fail(cause);
  }

  /**
   * @see com.dalrevia.gsm1221procedures.ProcedureBase#sendInitialMessage
   */
  @Override
  protected void sendInitialMessage() throws Exception {
    // The request carries just the message type, the target object and the list of required
    // attributes given to the constructor.
    Message msg = createMessage("GetAttributes",
                                Gsm1221IeMessageType.GET_ATTRIBUTES,
                                getTargetObject());
    msg.addIe(getListOfRequiredAttributes());
    encodeAndSendMessage(msg);
  }

  public static String DESCRIPTION = "Get Attributes";
}
