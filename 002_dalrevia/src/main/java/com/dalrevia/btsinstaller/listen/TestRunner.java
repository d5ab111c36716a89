/*
 * Runs a connect, activate, test and disconnect cycle against a BTS over an ABIS TCP link, driven
 * by a single integer state. Public calls such as connect, startTest, stopTest and disconnect
 * start work, and the two callbacks (ABIS link status and procedure status) move the state forward
 * when that work finishes. The optional frequency-sync check is a chain: read up time, then read
 * the timing bus, then run the test. One Timer field serves either as the connect timeout or as
 * the delay between repeated runs. Every transition goes through newState, which notifies the
 * registered listeners.
 */
package com.dalrevia.btsinstaller.listen;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.gsm1221procedures.EnumProcedureStatus;
import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.PerformTest;
import com.dalrevia.gsm1221procedures.ProcedureBase;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.ProcedureStatusInterface;
import com.dalrevia.gsm1221procedures.SwActivation;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBus;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.transports.AbisIdentity;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisTcpClient;
import com.dalrevia.transports.EnumAbisStatus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages the test process.
 */
public class TestRunner implements AbisStatusInterface, ProcedureStatusInterface
{
	/**
	 * Runner object
	 * @param bts 
	 */
	public TestRunner(BtsConfiguration bts)
	{
		// The configuration supplies the timeouts, TLS interface, TCP parameters and proxy mode,
		// and it is passed to every log call.
		this.bts = bts;
	}
	
	/**
	 * Start the initial connection to the BTS ABIS.
	 * This causes SW Activation to be performed as long as the
	 * unit ID is not set to all F's
	 */
	public synchronized void connect()
	{
		if (state == TEST_IDLE)
		{
			attemptToConnect();
		}
		else
		{
			// Passing the current state leaves the state as it is, but listeners still receive the
			// message.
			newState(state, "Connection not attempted - TestRunner busy", null);
		}
	}
	
	/**
	 * Start a test - if not ready to run a test it reports that the runner is busy
	 * @param testInput
	 * @param testResult
	 */
	public synchronized void startTest(TestData.TestInput testInput, TestData.TestResult testResult)
	{
		if (state == TEST_READY)
		{
			this.testInput = testInput;
			this.testResult = testResult;
			repeatsToGo = testInput.getRepeatCount();
			// Embedded IE 10 holds the frequency sync options
			TestData.TestEmbeddedIeFrequencySyncOptions fsIe = (TestData.TestEmbeddedIeFrequencySyncOptions)testInput.getEmbeddedIe((byte)10);
			// When frequency sync is requested, the test waits until up time and timing bus have
			// been read; the completion callback then calls attemptToStartTest.
			if (fsIe != null && fsIe.getSet())
			{
				getUpTime();
			}
			else
			{
				attemptToStartTest();
			}
		}
		else
		{
			newState(state, "Test not started - TestRunner busy", null);
		}
	}

	
	/**
	 * Stop the running test
	 */
	public synchronized void stopTest()
	{
		if (state == TEST_RUNNING)
		{
			// The cancel result comes back as CANCELLED through gsm1221ProcedureStatusUpdate,
			// which moves the state to READY with "Test stopped".
			attemptToStopTest();
		}
		else if (state == TEST_DELAYING)
		{
			// While delaying, no procedure is active and only the repeat timer is pending, so
			// cancelling the timer is enough.
			stopTimer();
			newState(TEST_READY, "Ready to run test", null);
		}
		else
		{
			newState(state, "Test can't be stopped as no test is running", null);
		}
	}
	
	/**
	 * Disconnect
	 */
	public synchronized void disconnect()
	{
		switch (state)
		{
		case TEST_IDLE:
			break;
		case TEST_CONNECTING:
			// If the link becomes ACTIVE later anyway, abisStatusUpdate sees finishing and drops
			// it at once.
			finishing = true;
			newState(TEST_DISCONNECTING, "Disconnecting", null);
			abisClient.disconnect();
			break;
		case TEST_CONNECTED:
		case TEST_READY:
		case TEST_DELAYING:
			newState(TEST_DISCONNECTING, "Disconnecting", null);
			abisClient.disconnect();
			break;
		case TEST_ACTIVATING:
		case TEST_GETTING_UP_TIME:
		case TEST_GETTING_TIMING_BUS:
		case TEST_RUNNING:
			// The state changes to STOPPING before cancel, so even an activation cancel takes the
			// READY branch of the callback; finished and finishing then call disconnect from
			// READY.
			newState(TEST_STOPPING, "Stopping ...", null);
			finishing = true;
			procedure.cancel();
			break;
		case TEST_STOPPING:
			// A second request while stopping does not wait for the cancel and tears down the link
			// directly.
			finishing = true;
			newState(TEST_DISCONNECTING, "Disconnecting", null);
			abisClient.disconnect();
			break;
		}
	}
	
	private void attemptToConnect()
	{
		finishing = false;
		// A value of 0 here disables the connect timeout in startAbisTimeout.
		abisTimeout = bts.getAbisTimeout();
		AbisIdentity id = new AbisIdentity("IPA_2ND_OML");
		try
		{
			abisClient = new AbisTcpClient(id, bts.getSslConfiguration().getSecurityDllInterface());
			// Registration comes before connect so that no status update is missed.
			abisClient.registerStateChangeInterface(this);
			abisClient.connect(bts.getTcpConnectionParams());
			// The timer callback is synchronized, so it cannot run until this method has set
			// CONNECTING.
			startAbisTimeout();
			logger.log(Level.INFO, "connecting for test", bts);
			newState(TEST_CONNECTING, "Connecting", null);
		}
		catch (Exception e)
		{
			newState(TEST_IDLE, "Connection failed", e);
		}
	}
	
	private void getUpTime()
	{
		// Attribute id 0xAB: up time
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(
				new byte[] { (byte)0xAB });
		GetAttributes proc = new GetAttributes(this, required);
		procedure = proc;
		// The result is handled in gsm1221ProcedureStatusUpdate, which selects by the state set on
		// the next line.
		procedure.action(abisClient, null, 0);
		newState(TEST_GETTING_UP_TIME, "Testing for Timing Bus attribute", null);
	}
	
	private void getTimingBus()
	{
		// Attribute id 0x98: timing bus
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(
				new byte[] { (byte)0x98 });
		// Unlike the up-time request, this one names the RADIO_CARRIER object class.
		GetAttributes proc = new GetAttributes(this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
		procedure = proc;
		procedure.action(abisClient, null, 0);
		newState(TEST_GETTING_TIMING_BUS, "Fetching Timing Bus attribute", null);
	}
	
	private void attemptToStartTest()
	{
		String repeats = "";
		// Example: with a repeat count of 3 the labels are "run 1 of 3", "2 of 3" and "3 of 3". A
		// count of 0 or 1 gets no label.
		if (testInput.getRepeatCount() > 1)
		{
			repeats = " - run " + (testInput.getRepeatCount()-repeatsToGo + 1) + " of " + testInput.getRepeatCount();
		}
		--repeatsToGo;
		
		PerformTest performTest = new PerformTest(this);
		performTest.setTestData(testInput, testResult);
		procedure = performTest;
		procedure.action(abisClient, null, 0);
		newState(TEST_RUNNING, "Test running - " + testInput.getTestName() + repeats, null);
	}

	private void attemptToStopTest()
	{
		newState(TEST_STOPPING, "Test stopping", null);
		procedure.cancel();
	}
	
	// Called to indicate ABIS link state changes
	public synchronized void abisStatusUpdate(EnumAbisStatus status, Object explanation)
	{
		if (status == EnumAbisStatus.ACTIVE)
		{
			if (finishing)
			{
				abisClient.disconnect();
			}
			else if (abisClient.isPrimaryOmlProxy())
			{
				logger.log(Level.INFO, "connected " + explanation, bts);
				stopTimer();
				newState(TEST_READY, "Ready to run test", null);
			}
			else
			{
				logger.log(Level.INFO, "connected " + explanation, bts);
				
				Gsm1221UnitId unitId = new Gsm1221UnitId();
				unitId.parse(abisClient.getUnitId());
				Integer siteId = unitId.getSiteId();
				// For site 65535 the state stays CONNECTING with the connect timeout still
				// running, so abisConnectionTimeout later drops the link.
				if (siteId != null && siteId.intValue() != 65535)
				{
					try
					{
						stopTimer();
						procedure = new SwActivation(this);
						procedure.action(abisClient, null, bts.getSwactivateTimeout());
						newState(TEST_ACTIVATING, "SW Activating", null);
					}
					catch (Exception e)
					{
						logger.log(Level.WARNING, "failed to start SW Activation", bts);
						logger.log(Level.WARNING, "                   " + e.getMessage());
						newState(state, "Failed to start SW Activation", e);
					}
				}
				else
				{
					logger.log(Level.WARNING, "unable to start SW Activation", bts);
					logger.log(Level.WARNING, "                   Site Id is 65535");
					newState(state, "Unable to start SW Activation, Site Id is 65535", null);
				}
			}
		}
		else if (status == EnumAbisStatus.LINK_FAILED)
		{
			// A failure is ignored if the runner is already idle. An expected drop during
			// DISCONNECTING is logged at INFO, and any other drop at WARNING.
			if (state != TEST_IDLE)
			{
				if (state == TEST_DISCONNECTING)
				{
					newState(TEST_IDLE, "Disconnected", null);
					logger.log(Level.INFO, "disconnected", bts);
				}
				else
				{
					newState(TEST_IDLE, "Link failed", null);
					logger.log(Level.WARNING, "link failed", bts);
				}
			}
		}
		else if (status == EnumAbisStatus.PROXY_NOT_FOUND)
		{
			if (state != TEST_IDLE)
			{
				if (state == TEST_DISCONNECTING)
				{
					newState(TEST_IDLE, "Disconnected", null);
					logger.log(Level.INFO, "disconnected", bts);
				}
				else
				{
					newState(TEST_IDLE, "Proxy not found", null);
					logger.log(Level.WARNING, "Proxy not found", bts);
				}
			}
		}
		else if (status == EnumAbisStatus.DISCONNECTED)
		{
			// DISCONNECTED always ends in IDLE; only the message and log level differ.
			if (state == TEST_DISCONNECTING)
			{
				newState(TEST_IDLE, "Disconnected", null);
				logger.log(Level.INFO, "disconnected", bts);
			}
			else
			{
				newState(TEST_IDLE, "Disconnected", null);
				logger.log(Level.WARNING, "disconnected", bts);
			}
		}
		
		// Any path that reaches IDLE cancels a pending connect or repeat timer.
		if (state == TEST_IDLE)
		{
			stopTimer();
		}
	}
	
	// Called when the status of the current procedure changes
	public synchronized void gsm1221ProcedureStatusUpdate(Object act, EnumProcedureStatus status,
			Gsm1221EnumNackCause nackCause, ProcedureException e)
	{
		boolean finished = false;
		
		// IN_PROGRESS reports change nothing. Only terminal statuses set finished.
		if (status != EnumProcedureStatus.IN_PROGRESS)
		{
			if (status == EnumProcedureStatus.COMPLETE)
			{
				if (state == TEST_ACTIVATING)
				{
					newState(TEST_READY, "Ready to run test", e);
				}
				else if (state == TEST_GETTING_UP_TIME)
				{
					GetAttributes getProc = (GetAttributes)procedure;
					// Without an up-time value the timing-bus check is skipped and the test starts
					// directly.
					if (getProc.getUpTime() != null)
					{
						getTimingBus();
					}
					else
					{
						attemptToStartTest();
					}
				}
				else if (state == TEST_GETTING_TIMING_BUS)
				{
					GetAttributes getProc = (GetAttributes)procedure;
					Gsm1221IeIpaTimingBus tb = getProc.getTimingBus();
					// A missing timing-bus attribute counts as acceptable. A non-OCXO source
					// returns to READY with an exception, and the test is not run.
					if (tb != null && !tb.getOcxoActive())
					{
						newState(TEST_READY, "Active clock source is not Internal OCXO - cannot adjust frequency", new Exception("Active clock source is not Internal OCXO - cannot adjust frequency"));
					}
					else
					{
						attemptToStartTest();
					}
				}
				else if (testInput.getRepeatCount() == 0 || repeatsToGo > 0)
				{
					startRepeatTimeout();
					newState(TEST_DELAYING, "Delaying between tests", e);
				}
				else
				{
					newState(TEST_READY, "Test finished", e);
				}
				finished = true;
			}
			else if (status == EnumProcedureStatus.FAILED)
			{
				String logMessage = procedure.getDescription() + " ***FAILED***";
				String listenerMessage = procedure.getDescription() + " failed";
				// NACK_NULL means there is no cause to append.
				if (nackCause != Gsm1221EnumNackCause.NACK_NULL)
				{
					logMessage += " - " + nackCause;
					listenerMessage += ": " + nackCause;
				}
				logger.log(Level.WARNING, logMessage, bts);
				
				if (state == TEST_ACTIVATING)
				{
					// Moving to CONNECTED first makes disconnect take its plain link-teardown
					// branch.
					newState(TEST_CONNECTED, listenerMessage, e);
					disconnect();
				}
				else
				{
					newState(TEST_READY, listenerMessage, e);
				}
				finished = true;
			}
			else if (status == EnumProcedureStatus.CANCELLED)
			{
				logger.log(Level.WARNING, procedure.getDescription() + " - cancelled", bts);
				if (state == TEST_ACTIVATING)
				{
					newState(TEST_CONNECTED, "Software activation cancelled", e);
					disconnect();
				}
				else
				{
					newState(TEST_READY, "Test stopped", e);
				}
				finished = true;
			}
		}
		// A disconnect requested while the procedure ran is carried out now, from whatever state
		// was just set. If the state is already DISCONNECTING, disconnect has no case for it and
		// does nothing.
		if (finished && finishing)
		{
			disconnect();
		}
	}
	
	private void startAbisTimeout()
	{
		if (abisTimeout != 0)
		{
			// A daemon Timer does not keep the JVM alive.
			timer = new Timer(true);
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					abisConnectionTimeout();
				}
			}, bts.getAbisTimeout() * 1000L);
		}
	}
	
	private void startRepeatTimeout()
	{
		// The repeat timer is created whatever the ABIS timeout is.
		stopTimer();
		timer = new Timer(true);
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				repeatTimeout();
			}
		}, testInput.getRepeatDelay() * 1000);
	}
	
	private void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	private synchronized void abisConnectionTimeout()
	{
		// A late timeout is ignored once the link has moved on. DISCONNECTING is included so that
		// a disconnect that never reports back still ends in IDLE.
		if (state != TEST_CONNECTING && state != TEST_DISCONNECTING)
		{
			return;
		}
		abisClient.disconnect();
		newState(TEST_IDLE, bts.getProxyConfiguration().getProxyMode() ? "Proxy not found" : "Timeout connecting to the BTS", null);
		logger.log(Level.WARNING, bts.getProxyConfiguration().getProxyMode() ? "Proxy not found" : "timeout connecting to the BTS", bts);
		stopTimer();
	}
	
	private synchronized void repeatTimeout()
	{
		// A stop or disconnect during the delay changes the state, so a late timer firing does
		// nothing.
		if (state == TEST_DELAYING)
		{
			attemptToStartTest();
		}
	}
	
	private void newState(int newState, String message, Exception e)
	{
		// Listeners are notified on every call, even when the state value does not change.
		state = newState;
		fireStateChanged(message, e);
	}
	
	// Listener stuff
	private Vector testRunnerListeners = new Vector();
	
	/**
	 * TRIM state
	 */
	public static final int TEST_IDLE = 0;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_CONNECTING = 1;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_CONNECTED = 2;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_ACTIVATING = 3;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_READY = 4;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_GETTING_UP_TIME = 5;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_GETTING_TIMING_BUS = 6;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_RUNNING = 7;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_DELAYING = 8;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_STOPPING = 9;
	
	/**
	 * TRIM state
	 */
	public static final int TEST_DISCONNECTING = 10;
	
	/**
	 * Add TRIM listener
	 * @param l TRIM Listener
	 */
	public synchronized void addTestRunnerListener(TestRunnerListener l)
	{
		testRunnerListeners.addElement(l);
	}

	/**
	 * Remove listener
	 * @param l listener to be removed
	 */
	public synchronized void removeTestRunnerListener(TestRunnerListener l)
	{
		testRunnerListeners.removeElement(l);
	}
	
	/**
	 * Generates an event of state changed
	 * @param message Text of message
	 * @param e Reason for state change (if any)
	 */
	protected void fireStateChanged(String message, Exception e)
	{
		TestRunnerEvent event = new TestRunnerEvent(this, state, message, e);

		Vector listeners;
		synchronized(this)
		{
			// Iterating over a copy lets listeners add or remove themselves during notification
			// without disturbing this pass.
			listeners = (Vector) testRunnerListeners.clone();
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			TestRunnerListener listener = (TestRunnerListener) listeners.elementAt(i);
			// Listeners run on whichever thread caused the transition: the caller, a timer thread
			// or the ABIS callback.
			listener.testRunnerStateChanged(event);
		}
	}
	
	/**
	 * Get the test result
	 * @return the object which contains the results
	 */
	public TestData.TestResult getTestResult()
	{
		return testResult;
	}
	
	/**
	 * Get the state of the TRIM
	 * @return TRIM state
	 */
	public int getState()
	{
		return state;
	}
	
	/**
	 * Whether the connection is active or not  
	 * @return True or False
	 */
	public boolean isConnectionActive()
	{
		boolean result = false;
		// Before the first connect there is no client, so this reports false.
		if (abisClient != null)
			result = abisClient.getStatus() == EnumAbisStatus.ACTIVE;
		return result;
	}
	
	/**
	 * Whether ABIS connection uses TLS or not
	 * @return true or false
	 */
	public boolean isConnectionSecure()
	{
		boolean result = false;
		// Security is reported only while the link is active; otherwise it is false.
		if (abisClient != null && abisClient.getStatus() == EnumAbisStatus.ACTIVE)
			result = abisClient.isConnectionSecure();
		return result;
	}
	
	// Private stuff
	private int state = TEST_IDLE;
	private BtsConfiguration bts;
	private TestData.TestInput testInput;
	private TestData.TestResult testResult;
	private AbisTcpClient abisClient = null;
	/**
	 * The procedure in flight. The casts in the status callback rely on the state showing which
	 * procedure type this is.
	 */
	private ProcedureBase procedure;
	/**
	 * Set when a disconnect is requested while work is in progress, and cleared on each new
	 * connect.
	 */
	private boolean finishing;
	/**
	 * Overwritten from the configuration in attemptToConnect.
	 */
	private int abisTimeout = 10;
	/**
	 * Shared by the connect timeout and the repeat delay. It is null when nothing is scheduled.
	 */
	private Timer timer = null;
	private Logger logger = Logger.getLogger("com.dalrevia.btsinstaller.BtsProcedureDialogBase");
	private int repeatsToGo = 0;
}
