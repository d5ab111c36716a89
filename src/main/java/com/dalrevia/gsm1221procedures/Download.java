package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeFileData;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for performing file download procedures on active state base stations.
 * 
 * The download procedures all work the same, given a file byte array: this class is an abstract
 * base class which is used by the classes for specific types of download.  The derived classes
 * from Download override the method to send the initial LoadDataInitiate message.
 *  
 */
public abstract class Download extends ProcedureBase {
	/**
	 * Constructor for the procedure.
	 * 
	 * @param status Callback object for status reports.
	 * @param progressIncr Percentage increment between progress reports.
	 * @param swDownloadWindow Value for download window size field.
	 */
	public Download(ProcedureStatusInterface status, int progressIncr, int swDownloadWindow) {
		super(status);
		
		this.progressIncr = progressIncr;
		this.swDownloadWindow = swDownloadWindow;
	}
	
	/* (non-Javadoc)
	 * @see com.dalrevia.gsm1221procedures.ProcedureBase#cancel()
	 */
	public void cancel(ProcedureException e) {
		// In any non-idle state, including the delay after the initial abort, cancelling also
		// sends LoadDataAbort. When idle, nothing is sent.
		if (state != STATE_IDLE)
			abortDownload(Gsm1221EnumNackCause.NACK_NULL, e, true);
		else
			super.cancel(e);
	}

	/* (non-Javadoc)
	 * @see com.dalrevia.gsm1221procedures.ProcedureBase#isPercentageProgress()
	 */
	public boolean isPercentageProgress() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.dalrevia.gsm1221procedures.ProcedureBase#percentComplete()
	 */
	public int percentComplete() {
		// Reset when a download starts and set in sendSegment, so this stays 0 until the first
		// segment has gone.
		return percentDone;
	}

	/**
	 * Process a received LoadDataInitiateAck, moving to the next step in the state machine.
	 * 
	 * Called when a LoadDataInitiateAck is received.  If the procedure is in the expected state
	 * the download begins by sending the first segment.  We are now waiting
	 * for a SegmentAck message so the state is changed to WAITING_SEGMENT_ACK.  If the procedure 
	 * has more than one segment to send (the most likely situation), the method then sends the 
	 * additional segments until one of the following is true:
	 * <UL>
	 * <LI>No more segments need to be sent - state is changed to WAITING_END_ACK.</LI>
	 * <LI>A NACK from the basestation causes the download to be aborted - state is changed
	 * to ABORTING and a LoadDataAbort message is sent back.  A failure is reported to the
	 * client.</LI>
	 * </UL>
	 * 
	 * @throws ProcedureException if the message can't be sent.
	 */
	private void rxLoadDataInitiateAck() throws ProcedureException {
		// If in the correct state, move to the next phase of the procedure...
		if (state == STATE_WAITING_INITIATE_ACK)
			sendMoreOrEnd();
		else
			// Send a properly formatted abort and fail the procedure
			abortDownload(Gsm1221EnumNackCause.MESSAGE_CANNOT_BE_PERFORMED, 
						new ProcedureException("Load Data Initiate Ack received in wrong state " + state), false);
	}
	
	/**
	 * Process the Load Data Initiate Nack, changing the state of the procedure to failed.
	 * 
	 * The RxMessage is checked for its integrity, and if a valid NACK is identified,
	 * its content is reported.  If an invalid message is received, a specific report is
	 * given, indicating the invalid message.
	 *  
	 * @param nackMsg The message to be processed.
	 */
	private void rxLoadDataInitiateNack(Message nackMsg) {
		// Used when the NACK carries no NackCause IE.
		Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;
		
		// Rewound so the IE search starts from the first IE, whatever was read before.
		nackMsg.rewind();
		IeInterface ie = nackMsg.getNextIe("Gsm1221IeNackCause");
		if (ie != null) {
			Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause)ie;
			cause = nackIe.getCause();
		}
		
		failDownload(cause, null);
	}
	
	/**
	 * Process a received SegmentAck, changing the state as appropriate.
	 * 
	 * Called when a SegmentAck is received.  If the procedure is in the expected state
	 * more segments of the procedure begin to be sent.  If all
	 * segments have been sent, an end message is sent.
	 */
	private void rxLoadDataSegmentAck() throws ProcedureException {
		// If in the correct state, move to the next phase of the procedure...
		if (state == STATE_WAITING_SEGMENT_ACK)
			sendMoreOrEnd();
		else
			// Send a properly formatted abort and fail the procedure
			abortDownload(Gsm1221EnumNackCause.MESSAGE_CANNOT_BE_PERFORMED, 
						new ProcedureException("Load Data Segment Ack received in wrong state " + state), false);
	}
	
	/**
	 * Called when an abort message has been received, changing the state of the procedure 
	 * to failed.
	 */
	private void rxLoadDataAbort() {
		// An abort from the basestation fails the download directly, without sending an abort
		// back.
		failDownload(Gsm1221EnumNackCause.MESSAGE_CANNOT_BE_PERFORMED, null);
	}
	
	/**
	 * Process a received LoadDataEndAck and change the state appropriately.
	 * 
	 * Once this message has been received the basestation has accepted a valid file so the procedure has completed correctly.
	 */
	private void rxLoadDataEndAck() {
		// If in the correct state, process the message...
		if (state == STATE_WAITING_DATA_END_ACK) {
			// Back to idle before success is reported, so a later cancel sends no abort.
			state = STATE_IDLE;
			succeed();
		}
		else
			// Send a properly formatted abort and fail the procedure
			abortDownload(Gsm1221EnumNackCause.MESSAGE_CANNOT_BE_PERFORMED, 
						new ProcedureException("Load Data End Ack received in wrong state " + state), false);
	}
	
	/**
	 * Process the Load Data End Nack, reporting the result.
	 * 
	 * The RxMessage is checked for its integrity, and if a valid NACK is identified,
	 * its content is reported.  If an invalid message is received, a specific report is
	 * given, indicating the invalid message.
	 * 
	 * @param nackMsg The message to be processed.
	 */
	private void rxLoadDataEndNack(Message nackMsg) {
		Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;
		
		nackMsg.rewind();
		IeInterface ie = nackMsg.getNextIe("Gsm1221IeNackCause");

		if (ie != null) {
			Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause)ie;
			cause = nackIe.getCause();
		}
		
		failDownload(cause, null);
	}

	/**
	 * Set the byte buffer for the file to be downloaded.
	 * 
	 * @param v The byte buffer for the file.
	 */
	protected void setFileByteBuffer(ByteBuffer v) {
		fileByteBuffer = v;
	}
	
	/**
	 * Get the default window size for the download.
	 * 
	 * @return The default size for the window at the start of a download.
	 */
	protected int getSwDownloadWindow() {
		return swDownloadWindow;
	}
	
	/**
	 * Set a new state for the procedure.
	 * 
	 * @param v The new state.
	 */
	protected void setState(int v) {
		state = v;
	}
	
	/**
	 * Get the next segment of the file to send or, if the procedure has been completed, this method 
	 * sends the End Message.
	 * 
	 * Segments may be sent several times to fill the window of messages that the basestation can cope with.
	 * 
	 * @throws ProcedureException if the next segment of the file can't be found.
	 */
	private void sendMoreOrEnd() throws ProcedureException {
		nextStepStarted();
		
		// An empty file skips the segments and goes straight to LoadDataEnd.
		if (fileByteBuffer.hasRemaining()) {
			// Set before the loop because the loop condition requires it. If the state changes
			// while sending, the burst stops.
			state = STATE_WAITING_SEGMENT_ACK;
			
			// Send as many segments as we have room for in our window
			for (int numSegments = 0; fileByteBuffer.hasRemaining() && numSegments < getSwDownloadWindow() && 
										state == STATE_WAITING_SEGMENT_ACK; ++numSegments)
				sendSegment();
		}
		else {
			Message msg = createMessage("LoadDataEnd", Gsm1221IeMessageType.LOAD_DATA_END, getTrxObject());
			// The same "id"/"version" description literals are used as in the initiate message
			// built by CertDownload.
			msg.addIe(new Gsm1221IeSwDescription("id", "version"));
			encodeAndSendMessage(msg);
			// Set only after a successful send. If sending throws, the state stays
			// WAITING_SEGMENT_ACK.
			state = STATE_WAITING_DATA_END_ACK;
		}
	}
	
	/**
	 * Send the next segment of the file.
	 * 
	 * The maximum length of a segment is calculated and this number of bytes are extracted from the 
	 * file byte array and formed into the data field of a load data segment message.  This is composed,
	 * encoded and transmitted.  Progress of the download is reported each time it has advanced by
	 * 'progressIncr' percent.
	 * 
	 * @throws ProcedureException
	 */
	private void sendSegment() throws ProcedureException {
		int bytesToSend;
		
		// For example, 600 bytes left gives segments of 245, 245 and 110.
		if (fileByteBuffer.remaining() >= MAX_BYTES_PER_SEGMENT)
			bytesToSend = MAX_BYTES_PER_SEGMENT;
		else
			bytesToSend = fileByteBuffer.remaining();
		
		Message msg = createMessage("LoadDataSegment", Gsm1221IeMessageType.LOAD_DATA_SEGMENT, getTrxObject());
		
		byte ba[] = new byte[bytesToSend];
		fileByteBuffer.get(ba);
		msg.addIe(new Gsm1221IeFileData(ba));
		encodeAndSendMessage(msg);
		
		// Evaluate and report progress
		percentDone = (fileByteBuffer.position() * 100)/fileByteBuffer.limit();
		// nextPercentDone starts at 0, so the first segment always reports. The threshold rises by
		// one increment per report, so after a large jump, reports follow on each segment until it
		// catches up.
		if (percentDone >= nextPercentDone) {
			reportInProgress();
										
			nextPercentDone += progressIncr;
		}
	}
	
	/**
	 * Send an abort message to the basestation and change the state, indicating that the download has failed.
	 * 
	 * This method is called when the procedure detects an error and it must abort the download rather than just
	 * failing immediately.
	 * 
	 * @param nackCause The reason for the failure.
	 * @param e Optional exception in case the failure is caused by an exception - may be null, in which case nackCause should always be supplied.
	 */
	private void abortDownload(Gsm1221EnumNackCause nackCause, ProcedureException e, boolean cancelling) {
		// Only send the abort once (if things go horribly wrong we could end up sending it repeatedly otherwise).
		if (state != STATE_ABORTING) {
			// Set before sending, so a re-entry during the send sees ABORTING and sends nothing
			// more.
			state = STATE_ABORTING;
			try {
				Message msg = createMessage("LoadDataAbort", Gsm1221IeMessageType.LOAD_DATA_ABORT, getTrxObject());
				encodeAndSendMessage(msg);
			} catch (ProcedureException ex) {
				// We're aborting because there's already been a failure which would be of most interest to the calling code so retain it 
				if (e == null)
					e = ex;
			}
			
			// A cancel goes through the base cancel path rather than fail, and the state returns
			// to idle first.
			if (cancelling) {
				state = STATE_IDLE;
				super.cancel(e);
			}
			else
				failDownload(nackCause, e);
		}
	}
	
	private void failDownload(Gsm1221EnumNackCause nackCause, ProcedureException e) {
		// Idle is set before fail so the procedure can be started or cancelled cleanly afterwards.
		state = STATE_IDLE;
		fail(nackCause, e);
	}
		
	/**
	 * Process the messages that may be received while the procedure is running. 
	 * 
	 * @return True iff the message was part of the procedure.
	 */
	protected boolean processIncomingMessage(Message rxMessage) {
		// Unrecognised names return false, so the caller can offer them to another handler.
		boolean mine = true;
		
		try {
			if (rxMessage.getName().equals("LoadDataInitiateAck"))
				rxLoadDataInitiateAck();
			else if (rxMessage.getName().equals("LoadDataInitiateNack"))
				rxLoadDataInitiateNack(rxMessage);
			else if (rxMessage.getName().equals("LoadDataSegmentAck"))
				rxLoadDataSegmentAck();
			else if (rxMessage.getName().equals("LoadDataAbort"))
				rxLoadDataAbort();
			else if (rxMessage.getName().equals("LoadDataEndAck"))
				rxLoadDataEndAck();
			else if (rxMessage.getName().equals("LoadDataEndNack"))
				rxLoadDataEndNack(rxMessage);
			else
				mine = false;
		} catch (ProcedureException e) {	
			abortDownload(Gsm1221EnumNackCause.MESSAGE_CANNOT_BE_PERFORMED, e, false);
		}
		
		return mine;
	}

	/**
	 * Send the LoadDataAbort and LoadDataInitiate messages to the basestation.
	 * 
	 * The message to abort the load is sent immediately, then the message to initiate the load is sent 
	 * following a slight delay, so that the basestation sees the two messages in the intended order.
	 * 
	 * If an error occurs trying to send the Abort message, a ProcedureException is thrown.
	 */
	protected void sendInitialLoadDataAbort(Message loadDataInitiateMessage) throws Exception {
		this.loadDataInitiateMessage = loadDataInitiateMessage;
		percentDone = 0;
		nextPercentDone = 0;
		Message msg = createMessage("LoadDataAbort", Gsm1221IeMessageType.LOAD_DATA_ABORT, getTrxObject());
		encodeAndSendMessage(msg);
		// Set only after the abort is sent. If sending throws, the state is unchanged and no timer
		// starts.
		setState(STATE_INITIAL_ABORT_SENT);
		// A daemon timer, so a pending initiate does not keep the JVM running.
		abortTimer = new Timer(true);
		abortTimerTask = new TimerTask() {
			public void run() { sendLoadDataInitiate(); }
		};
		// The initiate is sent 1000 ms later on the timer thread, not on the caller's thread.
		abortTimer.schedule(abortTimerTask, 1000);
	}
	
	/**
	 * Runs on the timer thread. No caller can catch an exception here, so a send failure fails the
	 * download instead. Synchronized like rxData, so the ack is not handled before the state awaits it.
	 */
	private synchronized void sendLoadDataInitiate() {
		try {
			encodeAndSendMessage(loadDataInitiateMessage);
			setState(STATE_WAITING_INITIATE_ACK);
		} catch (ProcedureException e) {
			failDownload(Gsm1221EnumNackCause.MESSAGE_CANNOT_BE_PERFORMED, e);
		}
	}

	/**
	 * Cancel the pending LoadDataInitiate timer, if any.
	 * @see ProcedureBase#cleanup()
	 */
	public void cleanup() {
		// The task is cancelled before the timer, and both are cleared so a second cleanup does
		// nothing.
		if (abortTimerTask != null) {
			abortTimerTask.cancel();
			abortTimerTask = null;
		}
		if (abortTimer != null) {
			abortTimer.cancel();
			abortTimer = null;
		}
		
		super.cleanup();
	}

	/**
	 * Byte buffer to store the file being downloaded.
	 */
	private ByteBuffer fileByteBuffer = null;
	
	/**
	 * The increment between percentages for progress reporting.
	 */
	private int progressIncr = 0;
	
	/**
	 * The current percentage progress.
	 */
	private int percentDone = 0;
	
	/**
	 * The next percentage at which formal progress reports will be made.
	 */
	private int nextPercentDone = 0;

	/**
	 * The state of the procedure.
	 */
	private int state = STATE_IDLE;
	
	/**
	 * Common initial states (failure to send initial message).
	 */
	protected static final int STATE_IDLE = 0;
	/**
	 * The state between sending the initial abort and sending the delayed initiate.
	 */
	protected static final int STATE_INITIAL_ABORT_SENT = 1;

	/**
	 * States for normal operation.
	 */
	protected static final int STATE_WAITING_INITIATE_ACK = 2;
	protected static final int STATE_WAITING_SEGMENT_ACK = 3;
	protected static final int STATE_WAITING_DATA_END_ACK = 4;
	protected static final int STATE_ABORTING = 5;

	/**
	 * The number of segments to send at once (initially).
	 */
	private int swDownloadWindow = 25;
	
	/**
	 * The maximum number of file bytes to transmit in each Load Data Segment message.
	 */
	private static final int MAX_BYTES_PER_SEGMENT = 245;
	
	/* Fields used to send an abort before the initiate message, with a short delay between the two. 
	 */
    Timer abortTimer = null;
    /**
     * Package-private, unlike the other fields.
     */
    TimerTask abortTimerTask = null;
    Message loadDataInitiateMessage = null;
}
