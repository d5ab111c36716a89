package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;

import javax.swing.JDialog;

/**
 * Dialog that allows calibration data to be retrieved from the BTS
 */
public class BtsCalibrationHistoryDialog extends BtsCalibrationBaseDialog {
    /**
	 * * For Serializable
	 */
	private static final long serialVersionUID = 4273091320156265761L;

	/** * Table model for the table to display the calibration records */
    private BtsCalibrationHistoryTableModel historyTableModel;
    

    /**
     * Creates the dialog and the panel that displays the calibration history.
     */
    public BtsCalibrationHistoryDialog(JDialog parent, boolean modal, BtsCalibrationHistoryTableModel tableModel, BtsConfiguration bts) {
        // The base constructor starts the NV attribute request before the table model below is
        // assigned.
        super(parent, modal, bts);
        
        // Keep a copy of the table model
        historyTableModel = tableModel;

        // Create the extension panel that displays the calibration history
        createExtensionPanel(tableModel);
    }
    
	@Override
	protected boolean onProcedureComplete() {
        // Casts the GetNvAttributes set up by the base dialog. Its history records are appended,
        // so rows from earlier completions stay.
        GetNvAttributes getNvProc = (GetNvAttributes)procedure;
        
        // Get the calibration history.
        Gsm1221IeIpaCalibrationHistory calibrationHistory = getNvProc.getCalibrationHistory();
        
        // Add them to the dialog.
        historyTableModel.addCalibrationRecords(calibrationHistory.getRecordsList());
        
		return false;
	}

	@Override
	protected String addAdditionalTitleText() {
		
		return "Calibration History";
	}

   
}
