/*
 * Runs a dialog that reads and then adjusts a BTS's frequency control value and timing bus control
 * by chaining attribute procedures, with the state field naming the procedure in flight. On
 * opening it reads frequency control, then up time, then timing bus control, timing bus and
 * calibration history. Each completion handler reached from onProcedureComplete queues the next
 * procedure with setNextProcedure and returns false until the chain ends. The panel calls back
 * through AdjustOcxoPanelListener to start writes, refresh the timing bus or open the history
 * dialogs, and each of these sets state before starting a procedure so that enableButtons sees the
 * busy state. Panel updates coming from procedure callbacks are posted with
 * SwingUtilities.invokeLater.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.btsinstaller.calibration.BtsCalibrationFailuresDialog;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationFailuresTableModel;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationHistoryDialog;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationHistoryTableModel;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationRecordsService;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationRecordsServiceImpl;
import com.dalrevia.btsinstaller.domain.BtsCalibrationRecordBase;
import com.dalrevia.gsm1221procedures.EnumProcedureStatus;
import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.gsm1221procedures.ProcedureBase;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaInServiceTime;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBus;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBusControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUpTime;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import java.awt.Dialog;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public class AdjustOcxoDialog extends BtsProcedureDialogBase implements AdjustOcxoPanelListener {
	private static final long serialVersionUID = -8074803742610159167L;

	public AdjustOcxoDialog(Dialog parent, boolean modal, BtsConfiguration bts)
	{
		super(parent, modal);
		this.bts = bts;
		// Build the UI
		extensionPanel = new AdjustOcxoPanel(this);
		setExtensionPanel(extensionPanel);
		pack();		
		setLocationRelativeTo(parent);
		
		// Initialisation for the calibration history/failures
		btsCalibrationRecordsService = new BtsCalibrationRecordsServiceImpl();
		
		// Get the current OCXO value and start to get information about
		// the state of the BTS's oscillator before doing anything.
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] {Gsm1221IeIpaFrequencyControl.IEI_IPA_FREQUENCY_CONTROL});
		procedure = new GetNvAttributes(this, required);
		// State is set before enableButtons so the panel shows the read as in progress; the
		// procedure is started last, once the dialog is laid out.
		state = STATE_GETFC;
		extensionPanel.enableButtons(getState());
		setProcedure(bts, procedure);
	}

	/**
	 * Dispatches on the state that started the finished procedure. A handler returns false when it
	 * has queued a follow-on procedure or handed the work to the Swing thread, and true when the
	 * chain ends. The button refresh is queued after the handler has moved state on, so it
	 * reflects the new state.
	 */
	protected synchronized boolean onProcedureComplete()
	{
		boolean result = false;
		switch(state)
		{
		case STATE_GETFC:
			result = onGetFcFinished();
			break;
		case STATE_GETUPTIME:
			result = onGetUpTime();
			break;
		case STATE_GETTBC:
			result = onGetTbcFinished();
			break;
		case STATE_GETTB:
			result = onGetTbFinished();
			break;
		case STATE_SETFC:
			result = onSetFcFinished();
			break;
		case STATE_SETTBC:
			result = onSetTbcFinished();
			break;
		case STATE_GET_IN_SERVICE_TIME:
			result = getInServiceTime();
			break;
		case STATE_CHECK_IF_CALIBRATION_HISTORY_IS_AVAILABLE:
			result = onCheckIfCallibrationHistoryExistsFinish();
			break;
		case STATE_UPDATE_CALIBRATION_HISTORY:
			result = updateCalibrationHistory();
			break;
		default:
			// NO-OP
			break;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				extensionPanel.enableButtons(getState());
			}
		});
		return result;
	}

	/**
	 * Reached when the frequency control write completes while calibration history is supported.
	 * It reads the in-service time so that the history record can be stamped, then moves to
	 * STATE_UPDATE_CALIBRATION_HISTORY.
	 */
	private boolean getInServiceTime() {
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] {Gsm1221IeIpaInServiceTime.IEI_IPA_IN_SERVICE_TIME});
		procedure = new GetNvAttributes(this, required);
		state = STATE_UPDATE_CALIBRATION_HISTORY;
		setNextProcedure(procedure);
		return false;
	}

	/**
	 * Builds the calibration history read and assigns it to procedure, but does not start it;
	 * onGetTbFinished passes the result to setNextProcedure.
	 */
	protected ProcedureBase callGetCalibrationHistoryProcedure() {
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] {Gsm1221IeIpaCalibrationHistory.IE_IPA_CALIBRATION_HISTORY});
		procedure = new GetNvAttributes(this, required);
		return procedure;
	}

	/**
	 * Passes calibrationHistory from the availability check to addRecord with a manual source, the
	 * in-service time and ocxoValueSetting, then writes the history back. State becomes
	 * STATE_SETFC, so onSetFcFinished handles the end of this write, which is the last step of the
	 * history-supported path.
	 */
	private boolean updateCalibrationHistory() {
		GetNvAttributes getNvProc = (GetNvAttributes)procedure;
		Integer btsInServiceTime = getNvProc.getInServiceTime();

		// Record the new OCXO value in the calibration history
		btsCalibrationRecordsService.addRecord(calibrationHistory, bts, BtsCalibrationRecordBase.BtsCalibrationSource.MANUAL.getCode(), btsInServiceTime, ocxoValueSetting);

		SetNvAttributes proc = new SetNvAttributes(this);
		proc.addNvAttributeIe(calibrationHistory);
		state = STATE_SETFC;
		setNextProcedure(proc);
		return false;
	}
	
	/**
	 * Returns true to end the chain unless a branch decides otherwise. A failed timing bus control
	 * read still goes on to read the timing bus. A failed frequency control write returns to
	 * STATE_WAITING with false. States not listed keep their value.
	 */
	protected synchronized boolean onProcedureFailed(Gsm1221EnumNackCause nackCause) {
		boolean result = true;
		switch(state)
		{
		case STATE_GETTBC:
			result = onGetTbcFailed();
			break;
		case STATE_SETFC:
			state = STATE_WAITING;
			result = false;
			break;
		case STATE_CHECK_IF_CALIBRATION_HISTORY_IS_AVAILABLE:
			result = checkAndRespondOnProcedureFailure(procedure, nackCause);

			state = STATE_WAITING;
		default:
			// NO-OP
			break;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				extensionPanel.enableButtons(getState());
			}
		});
		return result;
	}

	@Override
	protected void logKnownNackOnFailed(Gsm1221EnumNackCause nackCause) {
		// Not really interested in this here.
	}

	/**
	 * Only a GetNvAttributes failure carrying the out-of-range NACK is taken as the BTS lacking
	 * calibration history. In that case the progress text is shown as complete and history is
	 * marked unsupported, so sendNewOcxoValue later goes straight to STATE_SETFC. Null or
	 * NACK_NULL causes, other NACKs and other procedure types change nothing. The method returns
	 * true in every case.
	 */
	protected Boolean checkAndRespondOnProcedureFailure(ProcedureBase procedure,
			Gsm1221EnumNackCause nackCause) {
		if (!(procedure instanceof GetNvAttributes)) {
			return true;
		}
		
		if (nackCause != null && nackCause != Gsm1221EnumNackCause.NACK_NULL) {
			if (nackCause.getByte() == Gsm1221EnumNackCause.PARAMETER_VALUE_OUTSIDE_PERMITTED_RANGE.getByte()) {
				updateProgressBarStringThreadSafe(GetAttributes.DESCRIPTION + " " + EnumProcedureStatus.COMPLETE.toString());
				updateUiOnFinished();
				extensionPanel.setCalibrationHistorySupported(false);
			}
		}
		return true;
	}
	
	/**
	 * A null frequency control ends the chain in STATE_WAITING. Otherwise the value is shown and
	 * logged, and an up time read is queued.
	 */
	private boolean onGetFcFinished()
	{
		GetNvAttributes getNvProc = (GetNvAttributes)procedure;
		Integer freq = getNvProc.getFrequencyControl();
		if(freq != null)
		{
			// Something sensible was returned
			final int ocxoValue = freq.intValue();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					extensionPanel.setOcxoValue(ocxoValue);
				}
			});
			logger.log(Level.INFO, "Frequency control read: " + ocxoValue, bts);
			// Ask for the Uptime
			Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] {Gsm1221IeIpaUpTime.IEI_IPA_UP_TIME});
			GetAttributes proc = new GetAttributes(this, required);
			state = STATE_GETUPTIME;
			setNextProcedure(proc);
		}
		else
		{
			// Nothing was returned, so there is no follow-on procedure
			state = STATE_WAITING;
			return true;
		}
		// Don't finish here because we have a follow-on procedure
		return false;
	}

	private boolean onGetUpTime()
	{
		GetAttributes getProc = (GetAttributes)procedure;
		// The up time is handed to the Swing thread because the follow-up may ask a modal
		// question. The next procedure is started from there, so this method returns false without
		// queuing one.
		final Integer upTime = getProc.getUpTime();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				onGetUpTimeThreadSafe(upTime);
			}
		});
		// Don't finish here, because it's asynchronous
		return false;
	}

	
	/**
	 * Up time is compared in seconds, as the messages pair 600 with 10 minutes and 24 * 3600 with
	 * 24 hours. Below either limit the user must confirm: 3000 gets the 24-hour warning, while
	 * 90000 goes on silently. Cancelling closes the dialog. Once confirmed with a known up time,
	 * the timing bus control is read from the radio carrier; with an unknown up time the timing
	 * bus fields are cleared and the dialog waits for input.
	 */
	private void onGetUpTimeThreadSafe(Integer upTime)
	{
		boolean ok = true;
		boolean gotUpTime = true;
		if(upTime == null)
		{
			// Nulls tell us we couldn't get the up time
			gotUpTime = false;
			int n = JOptionPane.showOptionDialog(
					this,
					"The nanoBTS's Up Time could not be determined. The nanoBTS's internal\n" +
					"oscillator may not have settled sufficiently for frequency adjustment\n" +
					"to be sufficiently accurate. It is recommended that frequency adjustment\n" +
					"be carried out only after the nanoBTS has been running for at least\n" +
					"24 hours. Do you wish to continue?",
					"Frequency Control",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					null,
					null);
			ok = n == JOptionPane.OK_OPTION;
		}
		else
		{
			int upTimeValue = upTime.intValue();
			if(upTimeValue < 600)
			{
				// Less than 10 minutes. Really warn the user
				int n = JOptionPane.showOptionDialog(
						this,
						"Up Time is less than 10 minutes. The nanoBTS's internal oscillator is\n" +
						"very unlikely to have settled sufficiently for frequency adjustment\n" +
						"to be sufficiently accurate. It is recommended that frequency adjustment\n" +
						"be carried out only after the nanoBTS has been running for at least\n" +
						"24 hours. Do you wish to continue?",
						"Frequency Control",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						null,
						null);
				ok = n == JOptionPane.OK_OPTION;
			}
			else if(upTimeValue < 24 * 3600)
			{
				// Less than 24 hours but longer than 10 minutes. Warn the user.
				int n = JOptionPane.showOptionDialog(
						this,
						"Up Time is less than 24 hours. The nanoBTS's internal oscillator\n" +
						"may not have settled sufficiently for frequency adjustment\n" +
						"to be sufficiently accurate. It is recommended that frequency adjustment\n" +
						"be carried out only after the nanoBTS has been running for at least\n" +
						"24 hours. Do you wish to continue?",
						"Frequency Control",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						null,
						null);
				ok = n == JOptionPane.OK_OPTION;
			}
		}
		if(ok)
		{
			if(gotUpTime)
			{
				// Get the TBC
				Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] {Gsm1221IeIpaTimingBusControl.IEI_IPA_TIMING_BUS_CONTROL});
				GetNvAttributes proc = new GetNvAttributes(this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
				
				state = STATE_GETTBC;
				setNextProcedure(proc);
			}
			else
			{
				// Without the up time the timing bus values are not fetched
				extensionPanel.setTimingBusControl(null);
				extensionPanel.setTimingBus(null);				
				state = STATE_WAITING;
				// Enable the buttons as we will not now pop up a new procedure dialog.
				extensionPanel.enableButtons(getState());
			}
		}
		else
		{
			cancelOrClose();
		}
	}
	
	/**
	 * Only a returned value sets both timingBusControlInitial and timingBusControlFinal, so
	 * okToClose compares later writes against what the BTS reported. A null leaves both unchanged
	 * but still goes on to read the timing bus.
	 */
	private boolean onGetTbcFinished()
	{
		GetNvAttributes getNvProc = (GetNvAttributes)procedure;
		final Integer tbc = getNvProc.getTimingBusControl();
		if(tbc != null)
		{
			// TBC was fetched.
			timingBusControlInitial = tbc.intValue();
			timingBusControlFinal = timingBusControlInitial;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				extensionPanel.setTimingBusControl(tbc);
			}
		});

		// Start the procedure to get the timing bus
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] {Gsm1221IeIpaTimingBus.IEI_IPA_TIMING_BUS});
		GetAttributes proc = new GetAttributes(this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
		state = STATE_GETTB;
		setNextProcedure(proc);

		// Continuing because we know we will be retrieving TB as well
		return false;
	}
	
	/**
	 * Mirrors onGetTbcFinished for a failed read: the display is cleared and the timing bus is
	 * still fetched, so the chain reaches the calibration history check either way.
	 */
	private boolean onGetTbcFailed()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				extensionPanel.setTimingBusControl(null);
			}
		});
	
		// Start the procedure to get the timing bus
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] {Gsm1221IeIpaTimingBus.IEI_IPA_TIMING_BUS});
		GetAttributes proc = new GetAttributes(this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
		state = STATE_GETTB;
		setNextProcedure(proc);

		// Continuing because we know we will be retrieving TB as well
		return false;
	}

	/**
	 * refreshTimingBus also leads here, so every timing bus read is followed by a fresh
	 * calibration history check.
	 */
	private boolean onGetTbFinished()
	{
		GetAttributes getProc = (GetAttributes)procedure;
		final Gsm1221IeIpaTimingBus tb = getProc.getTimingBus();
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				extensionPanel.setTimingBus(tb);
			}
		});
		state = STATE_CHECK_IF_CALIBRATION_HISTORY_IS_AVAILABLE;
		setNextProcedure(callGetCalibrationHistoryProcedure());
		// Don't finish here, because there's work to be done
		return false;
	}
	
	/**
	 * Shows ocxoValueSetting rather than a value read back. newValueSet makes onCloseDialog log
	 * the final value.
	 */
	private boolean onSetFcFinished()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				extensionPanel.setOcxoValue(ocxoValueSetting);
			}
		});
		newValueSet = true;
		state = STATE_WAITING;
		return true;
	}

	private boolean onSetTbcFinished()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				extensionPanel.setTimingBusControl(new Integer(timingBusControlSetting));
			}
		});
		// timingBusControlFinal changes only after a successful write, so a failed write does not
		// count towards the okToClose prompt.
		timingBusControlFinal = timingBusControlSetting;
		state = STATE_WAITING;
		return true;
	}
	
	/**
	 * A successful history read marks history as supported, so later sendNewOcxoValue calls take
	 * the in-service-time and history-update path.
	 */
	private boolean onCheckIfCallibrationHistoryExistsFinish() {
		GetNvAttributes proc = (GetNvAttributes)procedure;
		
		calibrationHistory = proc.getCalibrationHistory();
		extensionPanel.setCalibrationHistorySupported(true);
		
		state = STATE_WAITING;
		return true;
	}
	
	/**
	 * Send a new value for the OCXO to the device
	 * 
	 * @param newValue 	The new value to send, in range OCXO_MIN to OCXO_MAX
	 */
	public synchronized void sendNewOcxoValue(int newValue)
	{
		SetNvAttributes proc = new SetNvAttributes(this);
		// The cast keeps the low 16 bits. ocxoValueValid limits entries to OCXO_MIN..OCXO_MAX,
		// which is the short range, so a validated value passes unchanged.
		proc.addNvAttributeIe(new Gsm1221IeIpaFrequencyControl((short)newValue));

		// With history supported, completion of this write is handled as
		// STATE_GET_IN_SERVICE_TIME, which leads to the history update and then finishes in
		// STATE_SETFC. Otherwise it finishes directly in STATE_SETFC.
		if (extensionPanel.isCalibrationHistorySupported()) {
			state = STATE_GET_IN_SERVICE_TIME;
		} else {
			state = STATE_SETFC;
		}
		// Kept so that onSetFcFinished can display it and updateCalibrationHistory can record it.
		ocxoValueSetting = newValue;
		// We have started a procedure so disable the buttons
		extensionPanel.enableButtons(getState());
		setProcedure(bts, proc);
	}

	@Override
	protected void onCloseDialog() {
		if (newValueSet) {
			logger.log(Level.INFO, "Frequency control set:  " + extensionPanel.getOcxoValue(), bts);
		}
		super.onCloseDialog();
	}

	@Override
	protected String getDescription() {
		return "Adjust Frequency";
	}

	public int getState()
	{
		return state;
	}

	public void refreshTimingBus() {
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] {Gsm1221IeIpaTimingBus.IEI_IPA_TIMING_BUS});
		GetAttributes proc = new GetAttributes(this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
		// Using STATE_GETTB routes completion through onGetTbFinished, which shows the value and
		// re-checks calibration history.
		state = STATE_GETTB;
		// We have started a procedure so disable the buttons
		extensionPanel.enableButtons(getState());
		setProcedure(bts, proc);
	}
	
	public void setTimingBusControl(int newValue)
	{
		SetNvAttributes proc = new SetNvAttributes(this, Gsm1221EnumObjectClass.RADIO_CARRIER);
		proc.addNvAttributeIe(new Gsm1221IeIpaTimingBusControl(newValue));
		state = STATE_SETTBC;
		// Held until onSetTbcFinished confirms the write.
		timingBusControlSetting = newValue;
		extensionPanel.enableButtons(getState());
		setProcedure(bts, proc);
	}
	
	protected boolean okToClose() {
		boolean result = true;
		// Example: a read value of 5 changed to 7 prompts, while changing it back to 5 or never
		// changing it closes without asking. If the read failed, the baseline stays 0, so any
		// successful non-zero write prompts.
		if(timingBusControlInitial != timingBusControlFinal)
		{
			int n = JOptionPane.showOptionDialog(
					this,
					"You have changed the Timing Bus Control from its original\n" +
					"value. Did you really mean to leave it like this? Choose\n" +
					"OK to close the Frequency Control dialog or Cancel if you\n" +
					"want to change the Timing Bus Control.",
					"Frequency Control",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					null,
					null);
			result = n == JOptionPane.OK_OPTION;
		}
		return result;
	}

	public void loadCalibrationHistoryDialog() {
		// Populate model
		BtsCalibrationHistoryTableModel tableModel = new BtsCalibrationHistoryTableModel();

		// Load dialog
		BtsCalibrationHistoryDialog calibrationHistoryDialog = new BtsCalibrationHistoryDialog(this, true, tableModel, bts);
		// The state returns to STATE_WAITING before the dialog is shown, so getState reports
		// waiting while it is open.
		state = STATE_WAITING;
		calibrationHistoryDialog.setVisible(true);
	}

	public void loadCalibrationFailuresDialog() {
		BtsCalibrationFailuresTableModel tableModel = new BtsCalibrationFailuresTableModel();

		// Load dialog
		BtsCalibrationFailuresDialog calibrationFailuresDialog = new BtsCalibrationFailuresDialog(this, true, tableModel, bts);
		state = STATE_WAITING;
		calibrationFailuresDialog.setVisible(true);
	}

	public boolean ocxoValueValid(String value) {
		boolean result = false;
		if (!StringUtils.isEmpty(value)) {
			// With matches(), the pattern accepts only an optional leading minus followed by
			// digits, so "+5", " 5" and "5.0" fail.
			Pattern pattern = Pattern.compile("^(\\d+|-\\d+)");
			Matcher matcher = pattern.matcher(value);
			if (matcher.matches()) {
				try {
					// Digit strings too large for int throw NumberFormatException and give false.
					// The range check then keeps values within a signed short: "-32768" passes and
					// "32768" fails.
					int intValue = Integer.valueOf(value).intValue();
					if (OCXO_MIN > intValue || intValue > OCXO_MAX) {
						return result;
					} else {
						return true;
					}
				} catch (NumberFormatException ex) {
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Set when a frequency control write chain completes; read only by onCloseDialog.
	 */
	private boolean newValueSet = false;
	
	/**
	 * Timing bus control as first read and as last successfully written. Both start at 0 and are
	 * compared by okToClose.
	 */
	private int timingBusControlInitial = 0;
	private int timingBusControlSetting;
	private int timingBusControlFinal = 0;
	private BtsConfiguration bts;

	// Last OCXO value sent to the device
	private int ocxoValueSetting;

	// History
	private BtsCalibrationRecordsService btsCalibrationRecordsService;
	/**
	 * Filled by the availability check, passed to addRecord and written back by
	 * updateCalibrationHistory.
	 */
	private Gsm1221IeIpaCalibrationHistory calibrationHistory; 
	
	private AdjustOcxoPanel extensionPanel; 
	/**
	 * Holds one of the AdjustOcxoPanelListener STATE_ constants: the procedure in flight, or
	 * STATE_WAITING while the dialog waits for input.
	 */
	private int state = STATE_IDLE;
	
	/**
	 * Bounds of a signed 16-bit value, matching the short cast in sendNewOcxoValue.
	 */
	private static final int OCXO_MIN = -32768;
	private static final int OCXO_MAX = 32767;

	private Logger logger = Logger.getLogger(AdjustOcxoDialog.class.getName());
}
