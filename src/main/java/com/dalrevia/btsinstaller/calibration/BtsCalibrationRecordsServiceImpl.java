package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.domain.BtsCalibrationHistoryRecord;
import com.dalrevia.btsinstaller.domain.BtsCalibrationRecordBase;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationBase;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Class that manipulates calibration records.
 *
 */
public class BtsCalibrationRecordsServiceImpl implements
		BtsCalibrationRecordsService {

	/**
	 * Records a new installer calibration, keeping the list newest first with at most five
	 * entries. A null or empty list is left untouched and no record is added. Returns the
	 * calibrationHistory argument itself, not a new object.
	 */
	@Override
	public Gsm1221IeIpaCalibrationBase addRecord(Gsm1221IeIpaCalibrationHistory calibrationHistory,
			BtsConfiguration bts, byte calibrationSource, int inServiceTime, int ocxoValueSetting) {
	
		// Get the list of calibration history records
		List<BtsCalibrationHistoryRecord> recordsList = calibrationHistory.getRecordsList(); 

		if((recordsList != null) && (recordsList.size() > 0)) {
		
			// Index 0 holds the newest record because this method keeps the list sorted by
			// descending date.
			BtsCalibrationRecordBase mostRecentRecord = recordsList.get(0);
				
			// Check if the most recent record was made by the installer on the same day
			// as the local date ...then update the existing record.
			if((BtsCalibrationRecordBase.BtsCalibrationType.BTS_INSTALLER.getName().equals(mostRecentRecord.getTypeName())) && 
				isToday(mostRecentRecord.getDate())) {			
				// Same day so remove the existing record and a new one will be added below
				recordsList.remove(0);					
						
			} else {
				// A new record needs to be added.				
				int recordsListSize = recordsList.size();
				
				// There's already 5 records so remove the last (oldest) record
				if(recordsListSize > 4) {
					
					// Remove oldest element
					int oldestElementIndex = recordsListSize - 1;
						
					
					// Only one record is removed per call: five records become four, then five
					// again after the add.
					recordsList.remove(oldestElementIndex);
				}			
			}
		
			// Add the new record
			recordsList.add(new BtsCalibrationHistoryRecord(new Date(),	inServiceTime,
					Byte.valueOf(BtsCalibrationRecordBase.BtsCalibrationType.BTS_INSTALLER.getCode()), Byte.valueOf(calibrationSource), ocxoValueSetting));
			
			// Sort list by date
			sortListByCalibrationDate(recordsList);
			
		}
		
		return calibrationHistory;
	}
	
	/**
	 * Check if the local date is today.
	 * 
	 * @param date the date to check against todays date
	 * @return true if it is today false otherwise
	 */
	private boolean isToday(Date date) {
		Calendar cal = Calendar.getInstance();

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
		
		// Compares calendar days in the default time zone, so the time of day is ignored.
		return fmt.format(cal.getTime()).equals(fmt.format(date));
	}
	
	/**
	 * Sort the list of date in descending date order.
	 * 
	 * @param recordsList the list of records to sort
	 */
	private void sortListByCalibrationDate(List<BtsCalibrationHistoryRecord> recordsList) {

			// Sorts newest first; Collections.sort is stable, so records with equal dates keep
			// their relative order.
			Collections.sort(recordsList, new Comparator<BtsCalibrationHistoryRecord>() {
					@Override
					public int compare(BtsCalibrationHistoryRecord r1, BtsCalibrationHistoryRecord r2) {
						// descending order
						return r2.getDate().compareTo(r1.getDate());
					}
			});
	}	
	
	/** Logging instance for this class */
	@SuppressWarnings("unused")
	private Logger logger = Logger.getLogger(BtsCalibrationRecordsServiceImpl.class.getName());

}
