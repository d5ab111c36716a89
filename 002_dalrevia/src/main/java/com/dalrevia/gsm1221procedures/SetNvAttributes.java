/*
 * Sends one SetNvAttributesReq to the target object, carrying the IEs queued with
 * addNvAttributeIe, then ends the procedure on the matching ack or nack. ProcedureBase.action
 * calls sendInitialMessage, and rxData passes each decoded OML message through
 * processIncomingMessage until one of the two replies arrives.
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

/** Sets non-volatile attributes on the target object
 */
public class SetNvAttributes extends ProcedureBase
{
   public SetNvAttributes(ProcedureStatusInterface statusIf)
   {
      super(statusIf);
   }
   
   public SetNvAttributes(ProcedureStatusInterface statusIf, Gsm1221EnumObjectClass targetObjectClass)
   {
      super(statusIf, targetObjectClass);
   }
   
   /**
    * Call this before action, because the queue is only read when the request is built. IEs go out
    * in the order they were added, duplicates included.
    */
   public void addNvAttributeIe(IeInterface ie)
   {
      ieList.add(ie);
   }
   
   public String getDescription()
   {
      return "Set NV attributes";
   }
   
   protected boolean processIncomingMessage(Message rxMsg)
   {
      boolean mine = true;
      
      if (rxMsg.getName().equals("SetNvAttributesAck"))
      {
         rxSetNvAttributesAck(rxMsg);
      }
      else if (rxMsg.getName().equals("SetNvAttributesNack"))
      {
         rxSetNvAttributesNack(rxMsg);
      }
      else 
      {
         // Not a message for this procedure
         mine = false;
      }
      // A false result makes ProcedureBase pass the raw buffer on to the handler that was
      // registered before this one.
      return mine;
   }
   
   protected void sendInitialMessage() throws Exception 
   {
      Message msg = createMessage("SetNvAttributesReq", 
                                  Gsm1221IeMessageType.IPA_SET_NV_ATTRIBUTES, 
                                  getTargetObject());
      // With an empty queue the request holds only the message type and object IEs.
      Iterator i = ieList.iterator();
      while (i.hasNext())
      {
         msg.addIe((IeInterface)i.next());
      }
      
      encodeAndSendMessage(msg);
   }
   
   private void rxSetNvAttributesAck(Message msg)
   {
      succeed();
   }
   
   private void rxSetNvAttributesNack(Message nackMsg)
   {
      // This cause is kept when the nack has no cause IE, so fail always gets a cause.
      Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;
      IeInterface ie;
      nackMsg.rewind();
      
      if (((ie = (IeInterface)nackMsg.getNextIe("Gsm1221IeNackCause")) != null))
      {
         Gsm1221IeNackCause nackIe;
         nackIe = (Gsm1221IeNackCause)ie;
         cause = nackIe.getCause();
      }
      
      fail(cause);
   }
   
   Collection ieList = new ArrayList();
}
