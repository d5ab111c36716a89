package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.EnumMessageDomain;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.MessageManager;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeObjectClassAndInstance;
import com.dalrevia.messages.gsm1221.Gsm1221Object;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.transports.AbisGsm1221Stream;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisTcpClient;
import com.dalrevia.transports.AbisTransportInterface;
import com.dalrevia.transports.EnumAbisStatus;
import com.dalrevia.transports.EnumAbisStreams;
import com.dalrevia.transports.RxDataHandlerInterface;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/** Base class for simple GSM12.21 OML procedures*/

public abstract class ProcedureBase implements RxDataHandlerInterface, AbisStatusInterface
{
   /**
    * Passed back unchanged with every status update so the caller can tell which request a report
    * belongs to.
    */
   private Object actObject = null;
   private AbisTransportInterface abisTransport = null;
   private ProcedureStatusInterface statusInterface = null;
   /**
    * The OML handler that was registered before this procedure took over. It receives any message
    * this procedure does not claim, and it is restored when the procedure ends through succeed,
    * fail or link loss.
    */
   private RxDataHandlerInterface priorDataHandler = null;
   /**
    * True only from a successful sendInitialMessage until stopRunning.
    */
   private boolean running = false;
   private Timer timer = null;
   private TimerTask timerTask = null;
   /**
    * In seconds. Zero means no timer is created.
    */
   private int timeout = 0;
   private MessageManager msgMan = MessageManager.getInstance();
   /**
    * Set in action before sendInitialMessage, so the object getters below only work once action
    * has reached that point.
    */
   Gsm1221UnitId unitId = null;
   private Gsm1221EnumObjectClass targetObjectClass = Gsm1221EnumObjectClass.TRX;
   
   public ProcedureBase(ProcedureStatusInterface statusIf) 
   {
      statusInterface = statusIf;
   }
   
   public ProcedureBase(ProcedureStatusInterface statusIf, Gsm1221EnumObjectClass targetObjectClass) 
   {
      statusInterface = statusIf;
      this.targetObjectClass = targetObjectClass;
   }
   
   /**
    * Link failure or disconnect while running ends the procedure quietly: the prior handler is
    * restored and cleanup runs, but no status is reported. Other statuses, and calls while not
    * running, are ignored.
    */
   public synchronized void abisStatusUpdate(EnumAbisStatus status, Object explanation)
   {
      if ((status == EnumAbisStatus.LINK_FAILED) || (status == EnumAbisStatus.DISCONNECTED))
      {
         if (running)
         {
            stopRunning();
            releaseTransport();
            cleanup();
         }
      }
   }
   
   /**
    * Decode and processing exceptions are dropped. An unclaimed message goes to the prior handler,
    * if there is one.
    */
   public synchronized void rxData(ByteBuffer msgBuffer)
   {
      try
      {
         Message rxMsg = msgMan.decodeMessage(EnumMessageDomain.GSM_1221, msgBuffer);
         if (!processIncomingMessage(rxMsg))
         {
            if (priorDataHandler != null)
            {
               priorDataHandler.rxData(msgBuffer);
            }
         }
      }
      catch (Exception e)
      {
      }
   }

   /**
    * Registers this object as the OML handler first, keeping the previous one. Every failure after
    * that point is reported as FAILED.
    */
   public synchronized void action(AbisTransportInterface trans, Object act, int timeout)
   {
      abisTransport = new AbisGsm1221Stream(trans, "com.dalrevia");
      actObject = act;
      this.timeout = timeout;
      
      try
      {
         priorDataHandler = abisTransport.registerRxDataInterface(EnumAbisStreams.OML_STREAM.toInt(), this);
      }
      catch (Exception e)
      {
         statusInterface.gsm1221ProcedureStatusUpdate(actObject,
                                                      EnumProcedureStatus.FAILED, 
                                                      Gsm1221EnumNackCause.REQUEST_NOT_GRANTED,
                                                      null);
         return;
      }
      
      try
      {
         abisTransport.registerStateChangeInterface(this);
         unitId = new Gsm1221UnitId();
         // trans must be an AbisTcpClient. Any other transport fails here and is reported as
         // FAILED with no exception.
         unitId.parse(((AbisTcpClient)trans).getUnitId());
         sendInitialMessage();
         // Set only after the first message is sent, so a failure in sendInitialMessage leaves the
         // procedure not running.
         running = true;

         if (timeout != 0)
         {
            // A daemon timer, so a pending timeout does not keep the JVM alive.
            timer = new Timer(true);
            startTimerTask();
         }
      }
      catch (ProcedureException e)
      {
         releaseTransport();
         // A ProcedureException reaches the caller. Other exceptions are reported without detail.
         statusInterface.gsm1221ProcedureStatusUpdate(actObject,
                                                      EnumProcedureStatus.FAILED,
                                                      Gsm1221EnumNackCause.REQUEST_NOT_GRANTED,
                                                      e);
      }
      catch (Exception e)
      {
         releaseTransport();
         statusInterface.gsm1221ProcedureStatusUpdate(actObject,
                                                      EnumProcedureStatus.FAILED,
                                                      Gsm1221EnumNackCause.REQUEST_NOT_GRANTED,
                                                      null);
      }
   }
   
   /** Abstract method for derived classes to implement - 
     * this should set up any local data required for
     * the operation and send the first message.
     */
   protected abstract void sendInitialMessage() throws Exception;
   
   /** Abstract method for derived classes to implement - 
     * this should process the incoming message and take whatever
     * action is necessary. It should return true if the message was
     * intended for this procedure, false otherwise
     */
   protected abstract boolean processIncomingMessage(Message rxMsg);
   
   /** Create a new message of a specific type, setting the message type
     * IE and the object IE
     */
   protected Message createMessage(String name, byte type, Gsm1221Object managedObject)
   {
      Message msg = new Message(EnumMessageDomain.GSM_1221, name);
      msg.addIe(new Gsm1221IeMessageType(type));
      msg.addIe(new Gsm1221IeObjectClassAndInstance(managedObject));
      return msg;
   }
   
   /** Encodes a message and sends it down the signalling link */
   protected void encodeAndSendMessage(Message msg)  throws ProcedureException
   {
      try
      {
         // Any encode or send failure becomes a ProcedureException that carries only the original
         // message.
         ByteBuffer bb = msgMan.encodeMessage(msg);
         abisTransport.sendData(EnumAbisStreams.OML_STREAM.toInt(), bb);
      }
      catch (Exception e)
      {
         throw new ProcedureException(e.getMessage());
      }
   }
   
   /** Normal termination of the procedure */
   protected void succeed()
   {
      // The timer stops first so that a timeout cannot fire after completion. cleanup runs after
      // the caller has been told.
      stopRunning();
      releaseTransport();
      statusInterface.gsm1221ProcedureStatusUpdate(actObject,
                                                   EnumProcedureStatus.COMPLETE,
                                                   Gsm1221EnumNackCause.NACK_NULL,
                                                   null);
      cleanup();
   }
   
   /** Aborting procedure on reception of a NACK */
   protected void fail(Gsm1221EnumNackCause nackCause) 
   {
      fail(nackCause, null);
   }
   
   /** Aborting procedure with exception */
   protected void fail(Gsm1221EnumNackCause nackCause, ProcedureException ex) 
   {
      stopRunning();
      releaseTransport();
      statusInterface.gsm1221ProcedureStatusUpdate(actObject,
                                                   EnumProcedureStatus.FAILED,
                                                   nackCause,
                                                   ex);
      cleanup();
   }
   
   /** Early cancellation of procedure (e.g. due to a timeout)
     */
   public void cancel(ProcedureException e)
   {
      boolean wasRunning = running;
      stopRunning();
      if (wasRunning)
      {
         releaseTransport();
      }
      statusInterface.gsm1221ProcedureStatusUpdate(actObject,
                                                   EnumProcedureStatus.CANCELLED, 
                                                   null,
                                                   e);
      cleanup();
   }

   public final void cancel()
   {
      cancel(null);
   }
   
   /** Called by the timer thread when the TimerTask expires.
     * 
     */
   private synchronized void timeout()
   {
      // Runs on the Timer's thread.
      if (running)
      {
         cancel(new ProcedureException(getDescription() + 
                                       " timed out waiting for a response from the BTS"));
      }
   }
   
   /** Restores the prior OML handler and stops listening for link state changes. */
   private void releaseTransport()
   {
      try
      {
         abisTransport.registerRxDataInterface(EnumAbisStreams.OML_STREAM.toInt(), priorDataHandler);
      }
      catch (Exception e)
      {
         // Exceptions are ignored here so that unregistration and cleanup still happen.
      }
      abisTransport.unregisterStateChangeInterface(this);
   }
   
   /** Get short description of the procedure - to be implemented by derived classes */
   public abstract String getDescription();
   
   /** Return extra description for the final message "procedure request complete" */
   public String getCompleteText()
   {
      return "complete";
   }
   
   /** To be overridden by procedures that require percentage progress */
   public int percentComplete()
   {
      return 0;
   }
   
   /** To be overridden by procedures that require percentage progress */
   public boolean isPercentageProgress()
   {
      return false;
   }
   
   protected void reportInProgress()
   {
      statusInterface.gsm1221ProcedureStatusUpdate(actObject,
                                                   EnumProcedureStatus.IN_PROGRESS, 
                                                   Gsm1221EnumNackCause.NACK_NULL,
                                                   null);      
   }
   
   public boolean isRunning()
   {
      return running;
   }
   
   /** Housekeeping just before the procedure terminates. For derived
     * procedures to clear up any resources owned by the procedure.
     * There is a base class method (doing nothing) that derived 
     * classes can implement - this shouldn't be called externally
     */
   public void cleanup()
   {
   }
   
   /** Stops the procedure without notifying the caller reference, this should
     * be just before the return notifier is called (normally
     * in succeed() or fail()).
     */
   private void stopRunning()
   {
      running = false;
      if (timer != null)
      {
         // A cancelled Timer cannot be reused, so the reference is dropped.
         timer.cancel();
         timer = null;
      }
   }
   
   /**
    * Replaces any pending task, so each call restarts the full timeout window.
    */
   private void startTimerTask()
   {
      if (timerTask != null)
      {
         timerTask.cancel();
      }
      
      if (timeout != 0)
      {
         timerTask = new TimerTask()
                           {
                              public void run() 
                              {
                                 timeout();
                              }
                           };
         // Seconds to milliseconds as a long, so 30 becomes 30000 ms with no int overflow.
         timer.schedule(timerTask, timeout * 1000L);
      }
   }
   
   /**
    * Derived procedures call this when a response starts a new step, giving that step a fresh
    * timeout.
    */
   protected void nextStepStarted()
   {
      startTimerTask();
   }
   
   Gsm1221Object getSiteObject()
   {
      return unitId.getSiteObject();
   }

   Gsm1221Object getBtsObject()
   {
      return unitId.getBtsObject();
   }

   Gsm1221Object getRadioCarrierObject()
   {
      return unitId.getRadioCarrierObject();
   }
   
   Gsm1221Object getTrxObject()
   {
      return unitId.getTrxObject();
   }

   Gsm1221Object getChannelObject(int channelNumber)
   {
      return unitId.getChannelObject(channelNumber);
   }
   
   /**
    * Returns null for any object class other than SITE, BTS, TRX or RADIO_CARRIER.
    */
   Gsm1221Object getTargetObject()
   {
      Gsm1221Object result = null;
      if (targetObjectClass == Gsm1221EnumObjectClass.SITE)
      {
         result = getSiteObject();
      }
      else if (targetObjectClass == Gsm1221EnumObjectClass.BTS)
      {
         result = getBtsObject();
      }
      else if (targetObjectClass == Gsm1221EnumObjectClass.TRX)
      {
         result = getTrxObject();
      }
      else if (targetObjectClass == Gsm1221EnumObjectClass.RADIO_CARRIER)
      {
         result = getRadioCarrierObject();
      }
      return result;
   }
   
   /**
    * Returns false until action has set the transport.
    */
   protected boolean isPrimaryOmlProxy()
   {
      boolean result = false;
      if (abisTransport != null)
      {
         result = abisTransport.isPrimaryOmlProxy();
      }
      return result;
   }
}
