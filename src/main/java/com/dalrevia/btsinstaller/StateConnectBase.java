package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.transports.AbisIdentity;
import com.dalrevia.transports.AbisTcpClient;
import com.dalrevia.transports.EnumAbisStatus;

/** This is in the initial list of states.  A TCP connection
 * to the BTS or the proxy is created.
 * 
 *
 */
public class StateConnectBase extends StateBase {

	/**
	 * Reconnect attempts left; only timeout() decrements it. While it is above zero, link
	 * failures, disconnects and proxy nacks are ignored and the next timeout reconnects.
	 */
	private int retries = 0;
	/**
	 * Only needRetryDueToProxyCongestion() sets this, and it overwrites it on every call.
	 */
	private boolean retryingAfterProxyCongestion = false;

	/** Constructor, including allowing retries (for after e.g. a reboot)
	 * @param parent The parent object.
	 * @param retries The number of times to retry a connection after a timeout.
	 */
	public StateConnectBase(AutoBtsConfiguration parent, int retries)
	{
		super(parent);
		this.retries = retries;
	}
	
	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateConnectBase(AutoBtsConfiguration parent)
	{
		super(parent);
		retries = 0;
	}

	
	/** Enter this state.  Attempt to open the connection.
	 */
	void enter() {
		attemptToConnect();
	}
	
	
	/** Attempt to connect to the BTS.
	 */
	private void attemptToConnect() {
		AbisIdentity id = new AbisIdentity("IPA_2ND_OML");
		try {
		    // Any exception from building or connecting the client ends the run in FINISHED.
		    AbisTcpClient abisClient = new AbisTcpClient(id, parent.getBts().getSslConfiguration().getSecurityDllInterface());
			// Registered before connect() so that status callbacks from this attempt reach parent.
			abisClient.registerStateChangeInterface(parent);
			abisClient.connect(parent.getBts().getTcpConnectionParams());
			parent.setAbisClient(abisClient);
		} catch (Exception e) {
			parent.logFailure("Failed to create Abis TCP connection",
					          Gsm1221EnumNackCause.NACK_NULL,
					          e);
			parent.newState(new StateFinished(parent));
		}
	}
	
	/** The TCP connection to the proxy has succeeded.
	 * Go to the next state in the sequence.
	 */
	void abisStatusActive() {
		// The timer is stopped first so that the connect timeout cannot fire while the next state
		// is active.
		parent.stopTimer();
		parent.nextState();
	}
	
	/** The TCP connection to the proxy has failed.
	 * Attempt to retry if appropriate.
	 * If not appropriate, the superclass will log an error and
	 * go to FINISHED state.
	 */
	void abisStatusLinkFailed() {
		// With retries left nothing is done here; the pending timer's timeout() makes the next
		// attempt.
		if (retries > 0) {
			// Nothing.
		} else if (needRetryDueToProxyCongestion()) {
			retryDueToProxyCongestion();
		} else {
			super.abisStatusLinkFailed();
		}
	}
	
	/** The TCP connection to the BTS/Proxy has disconnected.
	 * Attempt to retry if appropriate.
	 * If not appropriate, the superclass will log an error and
	 * go to FINISHED state.
	 */	
	public void abisStatusDisconnected() {
		if (retries > 0) {
			// Nothing.
		} else if (retryingAfterProxyCongestion) {
			// Nothing.
		} else {
			super.abisStatusDisconnected();
		}
	}


	/** Overridden timeout method.
	 * Attempt to retry if possible, or if requested by the user.
	 * If not, log an error and baord out.
	 */
	public void timeout() {
		// A pending congestion retry takes precedence over the retry count, and it does not use up
		// a retry. Once its new connection is under way, a timeout is handled like any other.
		if (isRetryingAfterProxyCongestion()
				&& parent.getAbisClient().getStatus() == EnumAbisStatus.DISCONNECTED) {
			attemptToConnect();
		} else if (retries > 0) {
			// Close the old connection.
			parent.getAbisClient().disconnect();
			retries--;
			attemptToConnect();
		} else if (needRetryDueToProxyCongestion()) {
			retryDueToProxyCongestion();
		} else {
			// The wording depends on proxy mode, because in proxy mode a timeout means the proxy
			// never answered.
			parent.logFailure(parent.getBts().getProxyConfiguration().getProxyMode() ? "Proxy not found" : "Abis TCP connection timed out",
							  Gsm1221EnumNackCause.NACK_NULL,
							  null);
			parent.newState(new StateFinished(parent));
		}
	}
	
	
	/** The BTS or proxy appears to be congested.  We'll try again in a moment.
	 */
	private void retryDueToProxyCongestion() {		
		// Close old connection and try again
		parent.getAbisClient().disconnect();
		// The old timer is stopped so that only the 10000 ms (10 s) retry timer is pending.
		parent.stopTimer();
		parent.startTimer(10000);
	}


	public String toString()
	{
		return "CONNECT BASE (bug)";
	}
	
	/** Overridden so that the timer can be set up in case we need it.
	 */
	void abisStatusConnecting() {
		// The Abis timeout is in seconds; 0 means no timer, e.g. 30 gives 30000 ms.
		if (parent.getBts().getAbisTimeout() != 0) { 
			parent.startTimer(parent.getBts().getAbisTimeout() * 1000);
		}
	}
	
	/** Returns true if and only if this is waiting to retry
	 * after proxy congestion.
	 *
	 */
	public boolean isRetryingAfterProxyCongestion() {
		return retryingAfterProxyCongestion;
	}

	/** If the proxy is busy, decide that we should try again later.
	 * @return True if the BTS or proxy is busy
	 */
	private boolean needRetryDueToProxyCongestion() {
		boolean result = false;
		// Congestion is only checked in proxy mode; otherwise the result and the flag are false.
		if (parent.getProxyConfiguration().getProxyMode()) {
			result = parent.getProxyManager().isProxyBusy(parent.getProxyConfiguration(), parent);
		}
		retryingAfterProxyCongestion = result;
		return result;
	}
	
	
	/** Catch a normal proxy rejection and try again if possible.
	 * @param explanation The nack reason as a String.
	 */
	void abisStatusProxyNack(Object explanation) {
		if (retries > 0) {
			// Nothing.
		} else {
			super.abisStatusProxyNack(explanation);
		}
	}
	
}
