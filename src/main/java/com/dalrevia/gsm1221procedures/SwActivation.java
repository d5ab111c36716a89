/*
 * Drives TRX software activation mostly by answering the BTS. sendInitialMessage sends nothing; it
 * only records the objects to wait for, each marked FALSE in objectMap. When a SwActivateRequest
 * arrives, the procedure acks it, echoing the hardware and software configuration IEs, and sends
 * ActivateSw for that object. Each SwActivatedReport, or state-changed report whose availability
 * status lacks the tested value, marks its object TRUE. The procedure succeeds once no FALSE entry
 * remains, and an ActivateSwNack fails it.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeAvailabilityStatus;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeObjectClassAndInstance;
import com.dalrevia.messages.gsm1221.Gsm1221Object;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Activates TRX software */
public class SwActivation extends ProcedureBase
{
   public SwActivation(ProcedureStatusInterface statusIf)
   {
      super(statusIf);
   }
   /**
    * Keys are the objects expected to report. Only keys placed here by sendInitialMessage are ever
    * updated, so reports for other objects are ignored.
    */
   Map objectMap = new HashMap();
   
   public String getDescription()
   {
      return "Software Activation";
   }
   
   protected boolean processIncomingMessage(Message rxMsg)
   {
      boolean mine = true;
      
      if (rxMsg.getName().equals("StateChangedEventReport"))
      {
         rxStateChangedEventReport(rxMsg);
      }
      else if (rxMsg.getName().equals("SwActivateRequest"))
      {
         rxSwActivateRequest(rxMsg);
      }
      else if (rxMsg.getName().equals("ActivateSwAck"))
      {
         rxActivateSwAck(rxMsg);
      }
      else if (rxMsg.getName().equals("ActivateSwNack"))
      {
         rxActivateSwNack(rxMsg);
      }
      else if (rxMsg.getName().equals("SwActivatedReport"))
      {
        rxSwActivatedReport(rxMsg);
      }
      else 
      {
         // Not a message for this procedure
         mine = false;
      }
      if (mine)
      {
         rxMsg.rewind();
         ((Gsm1221IeObjectClassAndInstance)rxMsg.getNextIe("Gsm1221IeObjectClassAndInstance")).getObject();
      }
      return mine;
   }
   
   private void rxStateChangedEventReport(Message rxMsg)
   {
      rxMsg.rewind();
      Gsm1221IeAvailabilityStatus ie = (Gsm1221IeAvailabilityStatus)rxMsg.getNextIe("Gsm1221IeAvailabilityStatus");
      if (ie != null)
      {
         // Only a report whose availability status IE lacks this value marks the object. Reports
         // with no availability IE are ignored.
         if (!ie.hasAvailabilityStatus((byte)7))
         {
            rxMsg.rewind();
            Gsm1221Object obj = 
               ((Gsm1221IeObjectClassAndInstance)rxMsg.getNextIe("Gsm1221IeObjectClassAndInstance")).getObject();
            if (objectMap.containsKey(obj))
            {
               objectMap.put(obj, Boolean.TRUE);
               checkFinished();
            }
         }
      }
   }
   
   private void rxSwActivateRequest(Message rxMsg)
   {
      try
      {
         rxMsg.rewind();
         // Got an OML Software Activate Request
         Gsm1221Object obj = 
            ((Gsm1221IeObjectClassAndInstance)rxMsg.getNextIe("Gsm1221IeObjectClassAndInstance")).getObject();
         // The ack and the ActivateSw both address the object named in the request, not the TRX
         // taken from the unit ID.
         Message ackMsg = createMessage("SwActivateRequestAck", Gsm1221IeMessageType.SW_ACTIVATE_REQUEST_ACK, obj);
         rxMsg.rewind();
         ackMsg.addIe(rxMsg.getNextIe("Gsm1221IeHwConfiguration"));
         rxMsg.rewind();
         ackMsg.addIe(rxMsg.getNextIe("Gsm1221IeSwConfiguration"));
         encodeAndSendMessage(ackMsg);
         Message actMsg = createMessage("ActivateSw", Gsm1221IeMessageType.ACTIVATE_SW, obj);
         encodeAndSendMessage(actMsg);
      }
      catch (ProcedureException e)
      {
         fail(Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE, e);
      }
      // Restarts the base timeout, so each activation request gets a fresh wait when a timeout was
      // set.
      nextStepStarted();
   }
   
   private void rxActivateSwAck(Message rxMsg)
   {

   }
   
   private void rxActivateSwNack(Message rxMsg)
   {
      Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;
      IeInterface ie;
      rxMsg.rewind();
      
      if (((ie = rxMsg.getNextIe("Gsm1221IeNackCause")) != null))
      {
         Gsm1221IeNackCause nackIe;
         nackIe = (Gsm1221IeNackCause)ie;
         cause = nackIe.getCause();
      }
      
      fail(cause);
   }
   
   private void rxSwActivatedReport(Message rxMsg)
   {
      rxMsg.rewind();
      Gsm1221Object obj = 
         ((Gsm1221IeObjectClassAndInstance)rxMsg.getNextIe("Gsm1221IeObjectClassAndInstance")).getObject();
      if (objectMap.containsKey(obj))
      {
         objectMap.put(obj, Boolean.TRUE);
         checkFinished();
      }
   }
   
   private void checkFinished()
   {
      boolean finished = true;
      
      // The values are only the shared Boolean constants, so the identity check against FALSE is
      // enough.
      for(Iterator i = objectMap.values().iterator(); i.hasNext();)
      {
         if (i.next() == Boolean.FALSE)
         {
            finished = false;
            break;
         }
      }
      
      if (finished)
      {
         succeed();
      }
   }
   
   protected void sendInitialMessage() throws Exception 
   {
      try
      {
         // Example: for TRX 1 the map waits on the radio carrier, the TRX and the 8 channel
         // objects. For TRX 0 the site and BTS are added as well.
         if (getTrxObject().getTrxOrRadioCarrier() == 0)  // Only need to wait for site and BTS if have TRX 0
         {
            objectMap.put(getSiteObject(), Boolean.FALSE);
            objectMap.put(getBtsObject(), Boolean.FALSE);
         }
         objectMap.put(getRadioCarrierObject(), Boolean.FALSE);
         objectMap.put(getTrxObject(), Boolean.FALSE);
         
         // Each channel object from 0 to 7 must also report before checkFinished can succeed.
         for (int i = 0; i < 8; i++)
         {
            objectMap.put(getChannelObject(i), Boolean.FALSE);
         }
      }
      catch (Exception e)
      {
         // A failure here is only printed, so action still marks the procedure running with
         // whatever entries were added.
         e.printStackTrace();
      }
   }
}
