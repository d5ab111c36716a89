package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationBase;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;

/**
 * Interface for class that manipulates calibration records.
 *
 */
public interface BtsCalibrationRecordsService {
	
	/**
	 * Add calibration record to the current list.
	 * 
	 * @param calibrationHistory the calibration history containing the current list 
	 *               of records being modified
	 * @param bts the bts configuration the procedure was performed on
	 * @param calibrationSource indicates the source of the new calibration record
	 * @param inServiceTime the in service time of the new record
	 * @param ocxoValueSetting the new OCXO value
	 * 
	 * @return the calibration history with the added record
	 */
	Gsm1221IeIpaCalibrationBase addRecord(Gsm1221IeIpaCalibrationHistory calibrationHistory,
			BtsConfiguration bts, byte calibrationSource, int inServiceTime, int ocxoValueSetting);
}
