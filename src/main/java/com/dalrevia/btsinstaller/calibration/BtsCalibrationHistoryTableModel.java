package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.btsinstaller.domain.BtsCalibrationHistoryRecord;
import com.dalrevia.btsinstaller.domain.BtsCalibrationRecordBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model for calibration history records; the fifth column shows each record's value.
 */
public class BtsCalibrationHistoryTableModel extends BtsCalibrationBaseTableModel {
	/**
	 * serialVersionUID For Serializable
	 */
	private static final long serialVersionUID = -5241725592522934262L;

	/** List of calibration records to display */
	private List<BtsCalibrationHistoryRecord> calibrationRecordsList;

	public BtsCalibrationHistoryTableModel() {
		super();

		calibrationRecordsList = new ArrayList<BtsCalibrationHistoryRecord>();
	}

	@Override
	protected String getRecordSpecificValueColumnName() {
		return "Value";
	}

	@Override
	protected Object getRecordSpecificValue(BtsCalibrationRecordBase record) {
		Object result = null;

		// A null record or one that is not a history record gives null.
		if((record != null) && (record instanceof BtsCalibrationHistoryRecord)) {
			result = ((BtsCalibrationHistoryRecord)record).getValue();
		}
		
		return result;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		int row = 0;

		// With no records every cell is an empty string. Otherwise the row index is the list
		// index, so rows keep the list's order unless the table sorts them.
		if (calibrationRecordsList.size() < 1) {
			return "";
		}

		// Table row indexes map directly onto list indexes
		row = rowIndex;

		// Get the appropriate calibration history record row for the row index
		BtsCalibrationHistoryRecord calibrationRecord = calibrationRecordsList.get(row);
		
		Object result = null;

		// Columns outside 0 to 4 return null.
		switch (columnIndex) {
		case 0:
			result = getDateDisplayValue(calibrationRecord);
			break;
		case 1:
			result = getInServiceTime(calibrationRecord);
			break;
		case 2:
			result = getTypeName(calibrationRecord);
			break;
		case 3:
			result = getSourceName(calibrationRecord);
			break;
		case 4:
			result = calibrationRecord.getValue();
			break;
		}		
		return result;
	}

	@Override
	public int getRowCount() {
		return calibrationRecordsList.size();
	}

	/**
	 * Add calibration records to the list.
	 * <p>
	 * The table display will be updated to show all the calibration records added so far.
	 * 
	 * @param calibrationRecords the calibration records to add
	 */
	public void addCalibrationRecords(
			List<BtsCalibrationHistoryRecord> calibrationRecords) {

		// Records are added in the given order and duplicates are kept; a null list throws
		// NullPointerException.
		calibrationRecordsList.addAll(calibrationRecords);

		// Tell the table to refresh
		fireTableDataChanged();
	}
}
