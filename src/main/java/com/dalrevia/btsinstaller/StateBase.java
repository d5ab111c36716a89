package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;

/** The base class for a state in the Auto Configure Bts algorithm.
 * 
 *
 */
public abstract class StateBase {
	
	/**
	 * Shared with every state; each handler reports back through parent, by logging a failure or
	 * choosing the next state.
	 */
	AutoBtsConfiguration parent;
	
	/** Constructor.
	 * @param parent The parent object.
	 */
	StateBase(AutoBtsConfiguration parent) {
		this.parent = parent;
	}


	/** The state is entered.  This method must be overridden in each state.
	 */
	abstract void enter();
	


	/** The timer has timed out.  By default this does nothing.  It may be
	 * overridden in some states.
	 */
	void timeout() {}
	
	/** The TCP connection to the proxy is waiting for completion.  By default
	 * this does nothing.  It may be overridden in some states.
	 */
	void abisStatusConnecting() {}
	
	/** The TCP connection to the proxy has succeeded.  By default
	 * this does nothing.  It may be overridden in some states.
	 */
	void abisStatusActive() {}

	/** The TCP connection to the proxy has failed.  By default this logs
	 * an error and then goes to FINISHED.
	 */
	void abisStatusLinkFailed() {
		// Default for every state that does not override it: the run ends in FINISHED.
		parent.logFailure("Abis TCP link failed",
				          Gsm1221EnumNackCause.NACK_NULL,
				          null);
		parent.newState(new StateFinished(parent));
	}

	/** The TCP connection to the proxy has disconnected.  By default this logs
	 * an error and then goes to FINISHED.
	 */
	void abisStatusDisconnected() {
		parent.logFailure("Abis TCP disconnected",
						  Gsm1221EnumNackCause.NACK_NULL,
				          null);
		parent.newState(new StateFinished(parent));
	}


	/** The proxy was not found.  By default this logs
	 * an error and then goes to FINISHED.
	 */
	void abisStatusProxyNotFound() {
		parent.logFailure("Proxy not found",
				          Gsm1221EnumNackCause.NACK_NULL,
				          null);
		parent.newState(new StateFinished(parent));
	}
	
	
	/** The proxy did not allow the connection.  By default this logs
	 * an error.
	 * @param explanation An optional explanation (a String or null)
	 * returned by the proxy.
	 */
	void abisStatusProxyNack(Object explanation) {
		// Unlike the other link failures this only logs, and the current state is left unchanged.
		String message = "Proxy refused connection";
		if (explanation != null) {
			// The explanation is appended only when the proxy supplied one, e.g. "Proxy refused
			// connection - busy".
			message = message + " - " + explanation.toString();
		}
		parent.logFailure(message,
				          Gsm1221EnumNackCause.NACK_NULL,
				          null);
	}
	
	
	/** A (GSM1221) procedure is in progress.  By default this does nothing.
	 * It may be overridden in some states.
	 * @param act The act of the procedure.
	 * @param nackCause The reason for failure, if applicable (usually it's not)
	 * @param e An associated Exception, if applicable.  Usually null.
	 */
	void procedureInProgress(Object act, Gsm1221EnumNackCause nackCause, ProcedureException e) {}
	
	
	/** A (GSM1221) procedure has completed.  By default this does nothing.
	 * It may be overridden in some states.
	 * @param act The act of the procedure.
	 * @param nackCause The reason for failure, if applicable (usually it's not)
	 * @param e An associated Exception, if applicable.  Usually null.
	 */
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause, ProcedureException e) {}
	

	/** A (GSM1221) procedure has failed.  By default this logs a failure message
	 * and goes to the FINISHED state.
	 * It may be overridden in some states.
	 * @param act The act of the procedure.
	 * @param nackCause An explanation of the failure, if applicable.  If not applicable
	 * (due to the nacks sent being ignored) NACK_NULL is used.
	 * @param e A nested Exception usually for local errors.
	 */
	void procedureFailed(Object act, Gsm1221EnumNackCause nackCause, ProcedureException e) {
		// The nackCause given by the procedure is logged unchanged, and the run then ends in
		// FINISHED.
		parent.logFailure(getDescription() + " failed",
				          nackCause,
				          e);
		parent.newState(new StateFinished(parent));
	}
	


	/** A (GSM1221) procedure has been cancelled.  By default this logs a failure message
	 * and goes to the FINISHED state.
	 * It may be overridden in some states.
	 * @param act The act of the procedure.
	 * @param nackCause The reason for failure, if applicable (usually it's not)
	 * @param e An associated Exception, if applicable.  Usually null.
	 */
	void procedureCancelled(Object act, Gsm1221EnumNackCause nackCause, ProcedureException e) {
		// Whatever nackCause holds, the cancel is always logged with NACK_NULL; only the exception
		// is passed on.
		parent.logFailure(getDescription() + " cancelled",
		          Gsm1221EnumNackCause.NACK_NULL,
		          e);
		parent.newState(new StateFinished(parent));
	}
	
	

	/** The Bts object associated with the parent AutoBtsConfiguration has
	 * been changed.  This may cause us to do some action.  By default this
	 * does nothing.  It may be overridden in some states.
	 */
	void btsChanged() {}

	
	
	/** Cancel what we're doing.  By default this goes to FINISHED state.
	 * This may not be used at all, or may be overridden in some states.
	 */
	void cancel() {
		// FINISHED is entered with nothing logged, unlike the failure handlers.
		parent.newState(new StateFinished(parent));	
	}

	/** Get a textual description of this state to describe what it does.
	 */
	String getDescription() {
		// Used as the prefix of the failed and cancelled messages, e.g. "(not known) failed".
		return "(not known)";
	}
	
	/** Retuns true if and only if this state has decided
	 * that retrying is necessary due to proxy congestion.
	 *
	 */
	public boolean isRetryingAfterProxyCongestion() {
		// Only StateConnectBase overrides this; every other state reports false.
		return false;
	}

}
