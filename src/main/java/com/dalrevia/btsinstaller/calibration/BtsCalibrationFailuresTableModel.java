package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.btsinstaller.domain.BtsCalibrationFailureRecord;
import com.dalrevia.btsinstaller.domain.BtsCalibrationRecordBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Table model for calibration failure records; the fifth column shows the failure cause.
 */
public class BtsCalibrationFailuresTableModel extends
		BtsCalibrationBaseTableModel {
	/**
	 * serialVersionUID For Serializable
	 */
	private static final long serialVersionUID = -7123788332499869509L;

	/** List of calibration failure records to display */
	private List<BtsCalibrationFailureRecord> calibrationFailuresList;

	public BtsCalibrationFailuresTableModel() {
		super();

		calibrationFailuresList = new ArrayList<BtsCalibrationFailureRecord>();
	}

	@Override
	protected String getRecordSpecificValueColumnName() {
		return "Failure Cause";
	}

	@Override
	protected Object getRecordSpecificValue(BtsCalibrationRecordBase record) {
		Object result = null;

		// A null record or one that is not a failure record gives null in the cause column.
		if((record != null) && (record instanceof BtsCalibrationFailureRecord)) {
			result = ((BtsCalibrationFailureRecord)record).getCauseName();
		}
		
		return result;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
int row = 0;

		// With no records every cell reads as an empty string. Otherwise rowIndex is the list
		// index, and a row outside the list throws IndexOutOfBoundsException.
		if (calibrationFailuresList.size() < 1) {
			return "";
		}

		// Table row indexes map directly onto list indexes
		row = rowIndex;
		
		// Get the appropriate calibration failure record row for the row index
		BtsCalibrationFailureRecord calibrationRecord = calibrationFailuresList
				.get(row);

		Object result = null;

		// Create a date formatter
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

		// Columns outside 0 to 4 return null.
		switch (columnIndex) {
		case 0:
			result = formatter.format(calibrationRecord.getDate());
			break;
		case 1:
			result = calibrationRecord.getInServiceTime();
			break;
		case 2:
			result = calibrationRecord.getTypeName();
			break;
		case 3:
			result = calibrationRecord.getSourceName();
			break;
		case 4:
			result = getRecordSpecificValue(calibrationRecord);
			break;
		}

		return result;
	}

	@Override
	public int getRowCount() {
		return calibrationFailuresList.size();
	}

	/**
	 * Add calibration failure records to the list.
	 * <p>
	 * The table display will be updated to show all the calibration failure records added so far.
	 * 
	 * @param calibrationRecords the calibration failures to add
	 */
	public void addCalibrationRecords(
			List<BtsCalibrationFailureRecord> calibrationRecords) {

		// New records go after the existing ones and duplicates are kept; a null list throws
		// NullPointerException.
		calibrationFailuresList.addAll(calibrationRecords);

		// Tell the table to refresh
		fireTableDataChanged();
	}
}
