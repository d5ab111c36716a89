package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationFailureHistory;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import javax.swing.JDialog;

/**
 * Dialog that allows calibration failures to be retrieved from the BTS
 */
public class BtsCalibrationFailuresDialog extends BtsCalibrationBaseDialog {

	/** * For Serializable */
	private static final long serialVersionUID = 423606798271787997L;

	/** * Table model for the table to display the calibration failures */
	private BtsCalibrationFailuresTableModel failuresTableModel;


	/**
	 * Creates the dialog and the panel that displays the calibration failures.
	 */
	public BtsCalibrationFailuresDialog(JDialog parent, boolean modal, BtsCalibrationFailuresTableModel tableModel,
			BtsConfiguration bts) {
		// The base constructor starts the NV attribute request through the override below before
		// this constructor assigns the table model.
		super(parent, modal, bts);

		// Create the extension panel that displays the calibration failures
		failuresTableModel = tableModel;

		createExtensionPanel(failuresTableModel);

		// Keep a copy of the table model
		failuresTableModel = tableModel;
	}

	@Override
	protected void getDialogSpecificData(BtsConfiguration bts) {

		// Do the procedure
		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[] { Gsm1221IeIpaCalibrationFailureHistory.IE_IPA_CALIBRATION_FAILURE_HISTORY });
		// Requests a different attribute from the base dialog; the failure history is read from
		// the procedure's result.
		procedure = new GetNvAttributes(this, required);
		setProcedure(bts, procedure);

	}

	@Override
	protected String addAdditionalTitleText() {

		return "Calibration Failure History";
	}

	@Override
	protected boolean onProcedureComplete() {

		// procedure was set to a GetNvAttributes in getDialogSpecificData, so the cast holds.
		// Records are appended, so each completion adds to the rows already shown.
		GetNvAttributes getNvProc = (GetNvAttributes) procedure;

		// Get the calibration failures.
		Gsm1221IeIpaCalibrationFailureHistory calibrationFailures = getNvProc
				.getCalibrationFailures();
		
		// Add them to the dialog.
		failuresTableModel.addCalibrationRecords(calibrationFailures.getRecordsList());
		
		return false;
	}

}
