/*
 * Asks the TRX to reinitialise its software with a single Reinitialize message. It completes on
 * ReinitializeAck, or fails on ReinitializeNack with the cause taken from the nack. The message
 * always addresses the TRX object from the unit ID, whatever target class the base holds.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;

/** TRX software reinitialisation procedure class */

public class Reinitialise extends ProcedureBase
{
   public Reinitialise(ProcedureStatusInterface statusIf)
   {
      super(statusIf);
   }
  
   private void rxLoadReinitialiseAck()
   {
      succeed();
   }
   
   private void rxLoadReinitialiseNack(Message nackMsg)
   {
      // Default cause for a nack that carries no cause IE.
      Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;
      IeInterface ie;
      nackMsg.rewind();
      
      if (((ie = nackMsg.getNextIe("Gsm1221IeNackCause")) != null))
      {
         Gsm1221IeNackCause nackIe;
         nackIe = (Gsm1221IeNackCause)ie;
         cause = nackIe.getCause();
      }
      
      fail(cause);
   }
   
   public String getDescription()
   {
      return "Reinitialise";
   }
   
   protected boolean processIncomingMessage(Message rxMsg)
   {
      boolean mine = true;
      
      if (rxMsg.getName().equals("ReinitializeAck"))
      {
         rxLoadReinitialiseAck();
      }
      else if (rxMsg.getName().equals("ReinitializeNack"))
      {
         rxLoadReinitialiseNack(rxMsg);
      }
      else 
      {
         // Other OML messages are handed back, so ProcedureBase forwards them to the prior
         // handler.
         mine = false;
      }
      return mine;
   }
   
   protected void sendInitialMessage() throws Exception
   {
      Message msg =  createMessage("Reinitialize", Gsm1221IeMessageType.REINITIALIZE, getTrxObject());
      encodeAndSendMessage(msg);
   }
   
   /** Return extra description for the final message "procedure request complete" */
   public String getCompleteText()
   {
      // Replaces the base text "complete" used in the final status message.
      return "requested";
   }
}
