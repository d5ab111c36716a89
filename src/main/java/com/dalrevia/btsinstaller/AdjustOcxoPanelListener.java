package com.dalrevia.btsinstaller;

/**
 * Listener to the Adjust OCXO panel created by {@link AdjustOcxoDialog}
 * 
 * This interface serves two functions. One, it allows setting the new OCXO
 * value from the panel to the dialog that is handling an individual
 * BTS. When a new OCXO value arrives, the panel notifies the dialog which
 * sends the message down the stack and the status is notified by the dialog
 * as it happens.
 * 
 * This interface also allows the dialog functionality as to what values
 * may currently be entered to be presented to the user in a sensible fashion.
 */
public interface AdjustOcxoPanelListener {
	/**
	 * AdjustOcxoDialog switches on these numbers, so each value must stay distinct.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_GETFC = 1;
	public static final int STATE_GETUPTIME = 2;
	public static final int STATE_GETTBC = 3;
	public static final int STATE_GETTB = 4;
	/**
	 * The resting state between procedures, when the user can act. Both calibration dialog loaders
	 * reset to it.
	 */
	public static final int STATE_WAITING = 5;
	public static final int STATE_SETFC = 6;
	public static final int STATE_SETTBC = 7;
	public static final int STATE_FINISHED = 8;
	public static final int STATE_GET_IN_SERVICE_TIME = 9;
	public static final int STATE_GET_CALIBRATION_HISTORY_ = 10;
	public static final int STATE_UPDATE_CALIBRATION_HISTORY = 11;
	public static final int STATE_CHECK_IF_CALIBRATION_HISTORY_IS_AVAILABLE = 12;
	
	/**
	 * Send a new OCXO value to be applied to the device
	 * 
	 * @param newValue the new OCXO value
	 */
	public void sendNewOcxoValue(int newValue);
	
	/**
	 * Get the timing bus for the device
	 */
	public void refreshTimingBus();

	/**
	 * Send the new timing bus control value to the device
	 * @param newValue the new timing bus control value
	 */
	public void setTimingBusControl(int newValue);

	/**
	 * Each opens a modal dialog for the current BTS after returning the state to STATE_WAITING.
	 */
	public void loadCalibrationHistoryDialog();
	public void loadCalibrationFailuresDialog();

	/**
	 * Return true if the value is valid so that the OK button can be
	 * enabled.
	 */
	public boolean ocxoValueValid(String valueString);
	
	/**
	 * Get the current state of the system. This is used to work out
	 * what buttons and things should be enabled in the UI.
	 * 
	 * @return One of the STATE_XXX constants
	 */
	public int getState();
}
