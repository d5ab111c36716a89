package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.EnumProcedureStatus;
import com.dalrevia.gsm1221procedures.ProcedureBase;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.ProcedureStatusInterface;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.transports.AbisIdentity;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisTcpClient;
import com.dalrevia.transports.EnumAbisStatus;
import com.dalrevia.transports.SecureConnectionExplanation;
import com.dalrevia.utils.ProgressDialog;

import java.awt.Dialog;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class is the base class for all procedure dialogs
 */
public abstract class BtsProcedureDialogBase extends ProgressDialog implements
		AbisStatusInterface, ProcedureStatusInterface {

	private static final long serialVersionUID = 1752008195000684964L;

	public BtsProcedureDialogBase(Dialog parent, boolean modal) {
		super(parent, modal);
	}
	
	/**
	 * Setup and run a procedure
	 * 
	 * @param bts
	 *            the BTS to connect to
	 * @param procedure
	 *            the procedure to run
	 */
	protected void setProcedure(final BtsConfiguration bts,
			ProcedureBase procedure) {
		this.procedure = procedure;
		this.bts = bts;
		finished = false;
		this.setTitle("BTS - " + bts.getIpAddressToDisplay() + " " + addAdditionalTitleText());
		ctrlDescription.setText(getDescription());
		// get timeouts from BTS configuration object
		procTimeout = bts.get1221Timeout();
		abisTimeout = bts.getAbisTimeout();
		// connect the TCP socket to the BTS
		AbisIdentity id = new AbisIdentity("IPA_2ND_OML");
		try {
			abisClient = new AbisTcpClient(id, bts.getSslConfiguration()
					.getSecurityDllInterface());
			// Registered before connect so no status change raised during the connection is
			// missed.
			abisClient.registerStateChangeInterface(this);
			updateProcStateThreadSafe(true);
			updateProgressBarStringThreadSafe("Connecting to BTS...");
			updateProgressBarIndeterminateThreadSafe(true);
			// start the timeout counter
			startAbisTimeout();
			abisClient.connect(bts.getTcpConnectionParams());
			logger.log(Level.INFO, ctrlDescription.getText() + " started", bts);
		} catch (Exception e) {
			stopAbisTimeout();
			runWaitThreadSafe(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(
							BtsProcedureDialogBase.this, e.getMessage(),
							"Connect to BTS failed",
							JOptionPane.ERROR_MESSAGE);
				}
			});
			updateProgressBarStringThreadSafe(e.getMessage());
			updateProgressBarIndeterminateThreadSafe(false);
			updateProcStateThreadSafe(false);
		}
	}

	/**
	 * Override this method to append additional text to the title string, e.g. the host name of an external BTS
	 * @return an additional string to be appended to the title
	 */
	protected String addAdditionalTitleText (){
		return "";
	}
		
	/**
	 * Get the description of the procedure being run
	 * 
	 * @return the description of the procedure being run
	 */
	protected String getDescription(){
		return procedure.getDescription();
	}
	
	/**
	 * Set the next procedure to be run in the dialog box
	 * @param procedure the procedure to run
	 */
	protected void setNextProcedure(ProcedureBase procedure){
		// Tells gsm1221ProcedureStatusUpdate that a follow-on procedure is running, so it must not
		// reset the UI to the finished state.
		setNextProcedureCalled = true;
		this.procedure = procedure;
		// start the new procedure
		updateProgressBarStringThreadSafe(procedure.getDescription());
		if (procedure.isPercentageProgress()){
			// A null string lets the bar show its percentage instead of text, and determinate mode
			// is needed for the value updates.
			updateProgressBarStringThreadSafe(null);
			updateProgressBarIndeterminateThreadSafe(false);
		}
		procedure.action(abisClient, new Integer(1), procTimeout);
		updateProcStateThreadSafe(true);
	}
	
	/**
	 * Set the timeout when connecting to the BTS
	 * 
	 * @param timeout the timeout in seconds, or zero for no timeout
	 */
	public void setAbisTimeout(int timeout){
		abisTimeout = timeout;
	}

	/**
	 * Set a timeout for the procedure executed on the BTS
	 * 
	 * @param timeout timeout in seconds, or zero for no timeout
	 */
	public void setProcTimeout(int timeout){
		procTimeout = timeout;
	}

	/**
	 * Start the abis timeout timer
	 */
	private void startAbisTimeout(){
		// Zero means no connection timeout, so no timer is created and only the abis status
		// callbacks end the attempt.
		if (abisTimeout != 0){
			// A daemon timer so a pending timeout never keeps the JVM alive after the dialog is
			// gone.
			timer = new Timer(true);
			timer.schedule(
			    new TimerTask() {
			      public void run() {
			        timeout();
			      }
			    },
			    (long)bts.getAbisTimeout() * 1000);
		}
	}
	
	/**
	 * Stop the abis timeout timer
	 */
	private void stopAbisTimeout(){
		synchronized (this) {
			if (timer != null){
				timer.cancel();
				timer = null;
			}
		}
	}
	
	/**
	 * Called when the abis link times out
	 */
	private void timeout(){
		// This runs on the timer thread, not the Swing thread, so every UI change below goes
		// through the thread-safe helpers.
		synchronized (this) {
			if (timer == null){
				return;
			}
			stopAbisTimeout();
		}
		abisClient.disconnect();
		updateProgressBarIndeterminateThreadSafe(false);
		updateProgressBarValueThreadSafe(0);
		updateProgressBarStringThreadSafe(abisClient.getProxyMode() ? "Proxy not found" : "Connection timed out");
		updateProcStateThreadSafe(false);
		
		runWaitThreadSafe(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(BtsProcedureDialogBase.this, abisClient.getProxyMode() ? "Proxy not found" : "Connection timed out", "Connect to BTS failed", JOptionPane.ERROR_MESSAGE);			}
		});

		logger.log(Level.WARNING, ctrlDescription.getText() + (abisClient.getProxyMode() ? " - proxy not found" : " - connection to BTS failed"), bts);
		// make sure we don't timeout again
		stopAbisTimeout();
	}
	
	// ************************ Interface AbisStatusInterface *********************
	/**
	 * Callback of AbisStatusInterface. This method will be called when the state of the abis link changes
	 * 
	 * @see com.dalrevia.transports.AbisStatusInterface#abisStatusUpdate(com.dalrevia.transports.EnumAbisStatus,
	 *      java.lang.Object)
	 */
	@Override
	public void abisStatusUpdate(EnumAbisStatus status, Object explanation) {

		System.out.println("abisStatusUpdate - " + status.toString());
		
		// The security icon is cleared on every non-active state, so it only ever shows while the
		// link is up.
		if (status != EnumAbisStatus.ACTIVE){
			securityIcon.setIcon(null);	
			securityIcon.setToolTipText(null);
		}
		
		if (status == EnumAbisStatus.ACTIVE) {
			try {
				// A non-matching or null explanation throws here and is caught below, which ends
				// the run like any other start-up failure.
				SecureConnectionExplanation sce = (SecureConnectionExplanation) explanation;
				if (sce.isSecure()){
					// add secure icon to dialog box
					securityIcon.setIcon(new ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/secure.gif")));
					securityIcon.setToolTipText("Secure (SSL) connection");
				}else{
					// add insecure icon to dialog box		
					securityIcon.setIcon(new ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/insecure.gif")));
					securityIcon.setToolTipText("Insecure connection");
				}
				
				logger.log(Level.INFO, ctrlDescription.getText() + " - connected " + explanation, bts);
				// disable the abis timeout
				stopAbisTimeout();
				// start first procedure
				updateProgressBarStringThreadSafe(procedure.getDescription());
				if (procedure.isPercentageProgress()){
					updateProgressBarStringThreadSafe(null);
					updateProgressBarIndeterminateThreadSafe(false);
				}
				procedure.action(abisClient, new Integer(1), procTimeout);
			} catch (Exception e) {
				runWaitThreadSafe(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(BtsProcedureDialogBase.this, e.getMessage(), procedure.getDescription() + " Error",
							JOptionPane.ERROR_MESSAGE);
					}
				});
				logger.log(Level.WARNING, ctrlDescription.getText() + " - failed to run procedure", bts);
				logger.log(Level.WARNING, "                    " + e.getMessage());
				finished = true;
				abisClient.disconnect();
			}
		} else if (status == EnumAbisStatus.LINK_FAILED) {
			// only report the link failure if the procedure has not already finished
			if (!finished){
				updateProgressBarStringThreadSafe("Link failed");
				logger.log(Level.WARNING, ctrlDescription.getText() + " - link failed", bts);
			}
			finished = true;
		}

		else if (status == EnumAbisStatus.PROXY_NOT_FOUND){
			if (!finished){
				updateProgressBarStringThreadSafe("Proxy not found");
				logger.log(Level.WARNING, ctrlDescription.getText() + " - proxy not found", bts);
			}
			finished = true;
		}
		
		else if (status == EnumAbisStatus.PROXY_NACK){
			if (!finished){
				updateProgressBarStringThreadSafe("The proxy refused the connection - " + explanation);
				logger.log(Level.WARNING, ctrlDescription.getText() + " - proxy refused connection - " + explanation, bts);
			}
			finished = true;
		}
		
		// disconnected is a normal single procedure action
		else if (status == EnumAbisStatus.DISCONNECTED) {
			if (!finished){
				updateProgressBarStringThreadSafe("Disconnected");
				logger.log(Level.WARNING, ctrlDescription.getText() + " - disconnected", bts);			
			}
			finished = true;
		}
		
		// Any terminal link state or start-up failure stops the timer and re-enables the buttons
		// for another run.
		if (finished) {
			stopAbisTimeout();
			updateProgressBarIndeterminateThreadSafe(false);
			// update the button states to allow another procedure to be run
			updateProcStateThreadSafe(false);
		}
		
	}
	// ************************ END - Interface AbisStatusInterface *********************



	// ************************ Interface ProcedureStatusInterface *********************
	/**
	 * Implementation of the ProcedureStatusInterface interface. This method will be called by the procedure to report progress

	 * @see com.dalrevia.gsm1221procedures.ProcedureStatusInterface#gsm1221ProcedureStatusUpdate(java.lang.Object, com.dalrevia.gsm1221procedures.EnumProcedureStatus, com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause, com.dalrevia.gsm1221procedures.ProcedureException)
	 */
	@Override
	public void gsm1221ProcedureStatusUpdate(Object act, EnumProcedureStatus status, Gsm1221EnumNackCause nackCause, ProcedureException e) {
		if (status == EnumProcedureStatus.IN_PROGRESS){
			// Progress is read from the procedure, which is expected to report 0 to 100.
			updateProgressBarValueThreadSafe(procedure.percentComplete());
		}		
		else if (status == EnumProcedureStatus.COMPLETE){
			updateProgressBarStringThreadSafe(procedure.getDescription() + " " + procedure.getCompleteText());
			// Cleared before the hook so that only a setNextProcedure call made inside
			// onProcedureComplete counts.
			setNextProcedureCalled = false;
			// False here keeps the link open for the next procedure.
			finished = onProcedureComplete();
			if (finished){
				logger.log(Level.INFO, ctrlDescription.getText() + " complete", bts);
			}
			if (!setNextProcedureCalled){
				updateUiOnFinished();
			}
		}
		else if (status == EnumProcedureStatus.FAILED){
			if (nackCause != Gsm1221EnumNackCause.NACK_NULL){
				logKnownNackOnFailed(nackCause);
			}else{
				updateProgressBarStringThreadSafe(procedure.getDescription() + " FAILED");
				logger.log(Level.WARNING, ctrlDescription.getText() + " - ***FAILED***", bts);
			}
			setNextProcedureCalled = false;
			// The override decides whether a failure ends the run; returning false keeps the link
			// open.
			finished = onProcedureFailed(nackCause);
		}
		else if (status == EnumProcedureStatus.CANCELLED){
			updateProgressBarStringThreadSafe(procedure.getDescription() + " cancelled");
			logger.log(Level.WARNING, ctrlDescription.getText() + " - cancelled", bts);
			finished = true;
		}
	
		if (finished){
			// The link is closed before the UI is reset, so a new run starts on a fresh
			// connection.
			abisClient.disconnect();
			updateUiOnFinished();			
		}
		
		// An exception can accompany any status and is shown after the state handling above.
		if (e != null) {
			runWaitThreadSafe(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(BtsProcedureDialogBase.this, e.getMessage(), procedure.getDescription(), JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}
	// ********************** END - Interface ProcedureStatusInterface *********************
	

	/**
	 * Override this method to perform custom processing for this procedure when a known nack is received on failed.
	 * It is recommended that the standard log entry is called
	 * @param  nackCause the cause of the nack
	 */
	protected void logKnownNackOnFailed(Gsm1221EnumNackCause nackCause){
		updateProgressBarStringThreadSafe(procedure.getDescription() + " FAILED: " + nackCause.toString());
		logger.log(Level.WARNING, ctrlDescription.getText() + " - ***FAILED*** - " + nackCause.toString() , bts);
	}

	
	/**
	 * Method called to update the user interface when a procedure is complete
	 */
	protected void updateUiOnFinished(){
		updateProgressBarIndeterminateThreadSafe(false);
		updateProgressBarValueThreadSafe(0);
		// update the button states to allow new procedure to be run
		updateProcStateThreadSafe(false);	
	}



	/**
	 * Called when the procedure completes. This default implementation does nothing and returns true to indicate the end of the procedure.
	 * This should be overriden if any action is needed when the procedure completes, for example to start a different procedure
	 * @return true if procedure dialog should be closed, false to keep it open (this should only be returned if another procedure is running, e.g. disconnect advice being
	 * followed up by a connect)
	 */
	protected boolean onProcedureComplete() {
		return true;
	}

	/**
	 * Called when the procedure fails. Optionally display an error message to the user 
	 * @param nackCause cause of procedure failure for known nack causes
	 * @return true if procedure dialog should be closed
	 */
	protected boolean onProcedureFailed(Gsm1221EnumNackCause nackCause) {
		return true;
	}

	/**
	 * Cancel the procedure and/or disconnect from the BTS
	 */
	protected void cancel(){
		// A running procedure is cancelled through itself; otherwise only the link is open and it
		// is closed directly.
		if (procedure.isRunning()){
			// some procedures also attempt to disconnect the abis link as part of the cancel operation. This is implemented
			// for any procedures that don't leave the BTS in a usable state by being cancelled during a sequence
			procedure.cancel();
		}
		else if (abisClient != null){
			abisClient.disconnect();
		}
		// Stopped here as well so a pending connection timeout cannot fire after the user has
		// cancelled.
		stopAbisTimeout();
	}
	
	// well-known dialog box close handler
	@Override
	protected void onCloseDialog() {
		// Disconnect and stop the timer so no callback or timeout reaches the dialog after it
		// closes.
		if (abisClient != null){
			abisClient.disconnect();
		}
		stopAbisTimeout();
	}

	/**
	 * Helper method to run a GUI-related runnable by waiting on the Swing dispatch thread even if we are already there
	 * 
	 * @param runnable
	 *            runnable to run
	 */
	private void runWaitThreadSafe(Runnable runnable) {
		// invokeAndWait throws an Error if called from the dispatch thread, so on that thread the
		// runnable is run directly.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				// Any interruption or exception from the runnable is dropped here, so a failing
				// message box never stops the caller.
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception e) {
			}
		}
	}
	
	private AbisTcpClient abisClient = null;
	protected ProcedureBase procedure;
	protected BtsConfiguration bts;
	private boolean finished = false;
	private boolean setNextProcedureCalled = false;
	/**
	 * Default of 10 seconds; setProcedure replaces it with the value from the BTS configuration.
	 */
	private int abisTimeout = 10;
	/**
	 * Zero means the procedure runs without a timeout; setProcedure also replaces this value.
	 */
	private int procTimeout = 0;
	private Timer timer = null;
	private Logger logger = Logger.getLogger("com.dalrevia.btsinstaller.BtsProcedureDialogBase");

	/**
	 * @return the abisClient
	 */
	public AbisTcpClient getAbisClient() {
		return abisClient;
	}

	/**
	 * @param abisClient the abisClient to set
	 */
	public void setAbisClient(AbisTcpClient abisClient) {
		this.abisClient = abisClient;
	}
}
