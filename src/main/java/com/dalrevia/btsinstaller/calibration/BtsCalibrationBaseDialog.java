package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.BtsProcedureDialogBase;
import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import javax.swing.JDialog;

/**
 * Dialog that allows calibration data to be retrieved from the BTS
 */
public class BtsCalibrationBaseDialog extends BtsProcedureDialogBase {

    /**	For Serializable */
	private static final long serialVersionUID = 6924258547616556226L;

	private BtsCalibrationRecordsPanel extensionPanel;
    
  /**
     * Creates the dialog and starts retrieving the dialog specific data from the BTS.
     */
    public BtsCalibrationBaseDialog(JDialog parent, boolean modal, BtsConfiguration bts) {
        // getDialogSpecificData is called from this constructor, so an override runs before any
        // subclass field is set and may rely only on the bts argument.
        super(parent, modal);
        setLocationRelativeTo(parent);
        
        getDialogSpecificData(bts);
    }

    	/**
		 * Creates the panel to disply calibration records.
		 *
		 * @param model the model to use
		 * 
		 */
    protected void createExtensionPanel(BtsCalibrationBaseTableModel model) {
    		
    		extensionPanel = new BtsCalibrationRecordsPanel(model);
		
        setExtensionPanel(extensionPanel);
        // Repacks so the dialog resizes to fit the panel just added.
        pack();
    }

    /**
     * Requests the single NV attribute given by the byte below; subclasses override this to
     * request a different attribute.
     */
    protected void getDialogSpecificData(BtsConfiguration bts) {
    		
    		// Do the procedure
    		Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(new byte[]{ Gsm1221IeIpaCalibrationHistory.IE_IPA_CALIBRATION_HISTORY });
    		procedure = new GetNvAttributes(this, required);
    		setProcedure(bts, procedure);
    }
   
}
