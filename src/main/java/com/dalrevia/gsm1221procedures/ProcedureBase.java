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
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *	Base class for procedures that is a set of OML messages associated with GSM 12.21
 */
public abstract class ProcedureBase implements RxDataHandlerInterface, AbisStatusInterface {


	/**
	 * The target object class stays at its field default of TRX.
	 */
	public ProcedureBase( ProcedureStatusInterface statusIf) {
		statusInterface = statusIf;
	}

	public ProcedureBase( ProcedureStatusInterface statusIf, Gsm1221EnumObjectClass targetObjectClass) {
		statusInterface = statusIf;
		this.targetObjectClass = targetObjectClass;
	}


	/**
	 * This only acts while running and only on LINK_FAILED or DISCONNECTED. It puts the earlier
	 * OML handler back and drops the state hook before cleanup, and it reports nothing to the
	 * status interface.
	 */
	@Override
	public synchronized void abisStatusUpdate(EnumAbisStatus status, Object explanation) {
		
		if (	(status == EnumAbisStatus.LINK_FAILED || status == EnumAbisStatus.DISCONNECTED)
				&& running
		) {
			stopRunning();
			unhook();
			cleanup();
			
		}
	}



	/**
	 * Hook function passed as the rxData callback handler
	 */
	@Override
	public synchronized void rxData( ByteBuffer msgBuffer) {
		// Decode failures are swallowed. A message this procedure does not claim goes on to the
		// handler that was registered before it, if there was one.
		try {
			Message rxMsg = msgMan.decodeMessage(EnumMessageDomain.GSM_1221, msgBuffer);
			if( processIncomingMessage(rxMsg) == false) {
				// pass it on
				if( priorDataHandler != null)
					priorDataHandler.rxData(msgBuffer);
			}
		}
		catch( Exception e) {
		}
	}



	/**
	 * Common start of first action
	 * @param timeout Number of seconds before aborting (short duration actions). Use 0 for long duration actions that are user cancelled.
	 */
	public synchronized void action( AbisTransportInterface trans, Object act, int timeout) {

		// The field holds this wrapper around trans, not trans itself. Every later send and
		// registration goes through the wrapper.
		abisTransport = new AbisGsm1221Stream( trans, "com.dalrevia");
		
		actObject = act;
		this.timeout = timeout;

		// Registration returns the handler it replaced. That handler is kept so succeed and fail
		// can restore it. If registration throws, FAILED is reported before any state hook is
		// added.
		try {
			// swap in this handler for the OML stream data
			priorDataHandler = abisTransport.registerRxDataInterface(EnumAbisStreams.OML_STREAM.toInt(), this);
		} 
		catch (Exception e) {
			statusInterface.gsm1221ProcedureStatusUpdate( actObject, EnumProcedureStatus.FAILED, Gsm1221EnumNackCause.REQUEST_NOT_GRANTED, null);
			return;
		}
		try {
			abisTransport.registerStateChangeInterface( this);
			unitId = new Gsm1221UnitId();
			// trans must be an AbisTcpClient. Any other type throws ClassCastException, which the
			// last catch reports as FAILED.
			unitId.parse( ((AbisTcpClient)trans).getUnitId());	
			sendInitialMessage();
			// This is set only after the first message has gone out. Because action and rxData
			// share the same lock, a reply cannot be handled until running is true and the timer
			// exists.
			running = true;	
			if( timeout != 0) {
				// A daemon timer thread does not keep the JVM alive. With a timeout of 0 no timer
				// is made and the procedure runs until it is cancelled.
				timer = new Timer(true);
				startTimerTask();
			}
		} 
		catch (ProcedureException e) {
			unhook();
			statusInterface.gsm1221ProcedureStatusUpdate( actObject, EnumProcedureStatus.FAILED, Gsm1221EnumNackCause.REQUEST_NOT_GRANTED, e);
		} 
		catch (Exception e) {
			unhook();
			statusInterface.gsm1221ProcedureStatusUpdate( actObject, EnumProcedureStatus.FAILED, Gsm1221EnumNackCause.REQUEST_NOT_GRANTED, null);
		}
	}

	private void unhook() {
		try {
			abisTransport.registerRxDataInterface( EnumAbisStreams.OML_STREAM.toInt(), priorDataHandler);
		} catch (Exception ignore) {
		}
		abisTransport.unregisterStateChangeInterface( this);
	}


	/**
	 *	Called internally to send the initial message as part of the action
	 */
	protected abstract void sendInitialMessage() throws Exception;


	/**
	 * Called by the hook function to allow the derived procedure class to process and correlate expected inbound messages
	 * @param rxMsg Reference to the received message
	 * @return true if the received message correlates, false otherwise.
	 */
	protected abstract boolean processIncomingMessage( Message rxMsg);


	/**
	 * Helper function to create an OML message with the supplied properties
	 * @param name Required message name
	 * @param type Required value of message type IE. Use constants defined in Gsm1221IeMessageType
	 * @param managedObject Required object value of the object class and instance IE.
	 * @return Reference to the created message
	 */
	protected Message createMessage(String name, byte type, Gsm1221Object managedObject) {

		// The message type IE comes first and the object class and instance IE second. Callers
		// append any further IEs after these.
		Message msg = new Message( EnumMessageDomain.GSM_1221, name);
		msg.addIe( new Gsm1221IeMessageType( type));
		msg.addIe( new Gsm1221IeObjectClassAndInstance(managedObject));
		return msg;
	}

	
	
	/**
	 * Helper function to encode and send an OML message to 
	 * the next protocol stack layer below. Any encoding or 
	 * other exceptions are trapped and rethrown as a ProcedureException.
	 * @param msg Message to encode
	 * @throws ProcedureException
	 */
	protected void encodeAndSendMessage( Message msg) throws ProcedureException {
		// Only the message text is carried into the ProcedureException. The full cause is logged
		// here.
		try {
			ByteBuffer bb = msgMan.encodeMessage(msg);
			abisTransport.sendData( EnumAbisStreams.OML_STREAM.toInt(), bb);
		} catch (Exception e) {
			logger.log( Level.SEVERE, e.getMessage(), e);
			throw new ProcedureException( e.getMessage());
		}
	}

	
	
	/**
	 *	Called by the derived procedure class when it correctly correlates all the expected messages and has completed
	 */ 
	protected void succeed() {
		// The timer is stopped first so the timeout task cannot cancel a procedure that has
		// already completed. The status update comes before cleanup.
		stopRunning();
		unhook();
		statusInterface.gsm1221ProcedureStatusUpdate( actObject, EnumProcedureStatus.COMPLETE, Gsm1221EnumNackCause.NACK_NULL, null);
		cleanup();
	}

	
	
	/**
	 *	Called by the derived procedure class when it has encountered an error and has finished
	 */
	protected void fail( Gsm1221EnumNackCause nackCause) {
		fail( nackCause, null);
	}

	
	/**
	 * Allow sub-classes to use a custom exception for failure reporting
	 * @param nackCause
	 * @param e
	 */
	protected void fail( Gsm1221EnumNackCause nackCause, ProcedureException e) {
		// This uses the same teardown order as succeed, but reports FAILED with the given cause.
		stopRunning();
		unhook();
		statusInterface.gsm1221ProcedureStatusUpdate( actObject, EnumProcedureStatus.FAILED, nackCause, e);
		cleanup();
	}

	
	/**
	 * Cancels the procedure
	 * @param e Exception containing additional cancel reason/message. Can be null.
	 */
	public void cancel( ProcedureException e) {
		// Cancel stops the timer and reports CANCELLED with a null nack cause. While running it
		// also restores the rx handler registration and drops the state hook.
		if( running)
			unhook();
		stopRunning();
		statusInterface.gsm1221ProcedureStatusUpdate( actObject, EnumProcedureStatus.CANCELLED, null, e);
		cleanup();
	}


	public final void cancel() {
		cancel(null);
	}
	

	/**
	 * Called by timer thread when the procedure times out waiting
	 * for a response from the BTS.
	 */
	private synchronized void timeout() {
		// This runs on the timer thread when no reply arrived within timeout seconds.
		if( running)
			cancel(new ProcedureException(getDescription() + " timed out waiting for a response from the BTS"));
	}


	/**
	 *	Get a short plain text description of the action
	 */
	public abstract String getDescription();


	/**
	 *	Return the text that will be used upon successful completion 
	 */
	public String getCompleteText() {
		return "complete";
	}

	
	/**
	 *	Used by derived classes that support progress indication by a percentage value (0-100).
	 * 	@return percentage of the activity that is complete in the range 0 to 100
	 */
	public int percentComplete() {
		return 0;
	}
	
	/**
	 *	Default implementation, overridden by derived classes that support percentage progress
	 *	@return true if the percent value is valid, false otherwise
	 */
	public boolean isPercentageProgress() {
		return false;
	}
	

	/**
	 *	Allows sub classes to indicate that the action is not yet complete
	 */
	protected void reportInProgress() {
		statusInterface.gsm1221ProcedureStatusUpdate( actObject, EnumProcedureStatus.IN_PROGRESS, Gsm1221EnumNackCause.NACK_NULL, null);
	}

	
	/**
	 *	Allows sub classes to report that a step has started
	 */
	protected void reportStarted() {
		statusInterface.gsm1221ProcedureStatusUpdate( actObject, EnumProcedureStatus.STARTED, Gsm1221EnumNackCause.NACK_NULL, null);
	}


	/**
	 * @return true if the procedure is running
	 */
	public boolean isRunning() {
		return running;
	}


	/**
	 * Internal routine to cancel and cleanup procedure stopping action
	 */
	private void stopRunning() {
		// Timer.cancel drops any scheduled task and ends the timer thread. Nulling the field makes
		// a second call only clear the flag again.
		running = false;
		if( timer != null) {
			timer.cancel();
			timer = null;
		}
	}


	/**
	 * Internal routine to start the timeout function
	 */
	private void startTimerTask() {
		// Any pending task is cancelled first, so only one timeout is outstanding at a time.
		if( timerTask != null)
			timerTask.cancel();
		if( timeout != 0) {
			timerTask = new TimerTask() {
				public void run() {
					timeout();
				}
			};
			// The cast to long comes before the multiply to avoid int overflow. For example, 30
			// gives a delay of 30000 ms.
			timer.schedule( timerTask, ((long)timeout) * 1000);
		}
	}

	
	/**
	 *	Routine called by derived classes to restart the
	 *  timeout function which effectively gives
	 *  the procedure a new timeout period to get the
	 *  next parameter value from the BTS.
	 */
	protected void nextStepStarted() {
		// The full timeout period restarts from now rather than extending the remaining time.
		startTimerTask();
	}

	
	Gsm1221Object getSiteObject() {
		return unitId.getSiteObject();
	}
	
	Gsm1221Object getBtsObject() {
		return unitId.getBtsObject();
	}
	
	Gsm1221Object getRadioCarrierObject() {
		return unitId.getRadioCarrierObject();
	}

	Gsm1221Object getTrxObject() {
		return unitId.getTrxObject();
	}
	
	Gsm1221Object getChannelObject(int channel) {
		return unitId.getChannelObject(channel);
	}

	/**
	 * Returns the GSM1221 object that is the target of
	 * this procedure. By default, this is the TRX
	 * but can be overridden per procedure instance.
	 * @return the target of this procedure
	 */
	Gsm1221Object getTargetObject()
	{
		// Any class other than SITE, BTS, TRX or RADIO_CARRIER yields null. unitId must already
		// have been set by action.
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
	 *	Provided to derived procedures so they can quickly implement the cleanup function	
	 */
	public void cleanup() {
	}


	/**
	 * @return true if the transport is the primary OML proxy, false otherwise or if there is no transport
	 */
	protected boolean isPrimaryOmlProxy() {
		// Before action has set a transport, this gives false.
		boolean result = false;
		if( abisTransport != null) {
			result = abisTransport.isPrimaryOmlProxy();
		}
		return result;
	}
	
	private Object actObject = null;
	private AbisTransportInterface abisTransport = null;
	private ProcedureStatusInterface statusInterface = null;
	private RxDataHandlerInterface priorDataHandler = null;
	private boolean running = false;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private int timeout = 0;
	private MessageManager msgMan = MessageManager.getInstance();
	/**
	 * This is set by action from the transport's unit id. The get*Object helpers depend on it.
	 */
	Gsm1221UnitId unitId = null;
	private Gsm1221EnumObjectClass targetObjectClass = Gsm1221EnumObjectClass.TRX;
	private Logger logger = Logger.getLogger(ProcedureBase.class.getName());

	/**
	 * @return the abisTransport
	 */
	public AbisTransportInterface getAbisTransport() {
		return abisTransport;
	}

	/**
	 * @param abisTransport the abisTransport to set
	 */
	public void setAbisTransport(AbisTransportInterface abisTransport) {
		this.abisTransport = abisTransport;
	}

	/**
	 * @return the msgMan
	 */
	public MessageManager getMsgMan() {
		return msgMan;
	}

	/**
	 * @param msgMan the msgMan to set
	 */
	public void setMsgMan( MessageManager msgMan) {
		this.msgMan = msgMan;
	}
}
