package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.btsinstaller.domain.BtsCalibrationHistoryRecord;
import com.dalrevia.btsinstaller.domain.BtsCalibrationRecordBase;

import java.text.SimpleDateFormat;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only five-column model shared by the calibration tables; subclasses supply the rows, the
 * last column's name and its value.
 */
public abstract class BtsCalibrationBaseTableModel extends AbstractTableModel {
	/**
	 * serialVersionUID For Serializable
	 */
	private static final long serialVersionUID = -2867861588359568370L;

	@Override
	public int getColumnCount() {
		// Date, InServiceTime, Type, Source and the record specific value
		return 5;
	}

	@Override
	public String getColumnName(int columnIndex) {
		String result = "(unknown)";

		// Indexes outside 0 to 4 match no case and return "(unknown)".
		switch (columnIndex) {
		case 0:
			result = "Date";
			break;
		case 1:
			result = "In Service Time";
			break;
		case 2:
			result = "Type";
			break;
		case 3:
			result = "Source";
			break;
		case 4:
			result = getRecordSpecificValueColumnName();
			break;
		}
		return result;
	}

	/**
	 * Subclasses must specify the value column name.
	 * 
	 * @return the value column name.
	 */
	protected abstract String getRecordSpecificValueColumnName();

	/**
	 * Get the in service time from the calibration history record.
	 * 
	 * @param calibrationRecord
	 *            the record to get the in service time from
	 * @return the inService time
	 */
	protected Object getInServiceTime(BtsCalibrationHistoryRecord calibrationRecord) {
		
		return calibrationRecord.getInServiceTime();
	}

	/**
	 * Get the calibration type name from the calibration history record.
	 * 
	 * @param calibrationRecord
	 *            the record to get the type name from
	 * @return the type name
	 */
	protected Object getTypeName(BtsCalibrationHistoryRecord calibrationRecord) {
		
		return calibrationRecord.getTypeName();
	}

	/**
	 * Get the calibration source name from the calibration history record.
	 * 
	 * @param calibrationRecord
	 *            the record to get the source name from
	 * @return the source name
	 */
	protected Object getSourceName(BtsCalibrationHistoryRecord calibrationRecord) {
		
		return calibrationRecord.getSourceName();
	}

	/**
	 * Redeclared abstract so every subclass must map rows and columns itself.
	 */
	@Override
	public abstract Object getValueAt(int rowIndex, int columnIndex);

	/**
	 * Get date value for display
	 * 
	 * @param calibrationRecord
	 *            the record to get the date from
	 * 
	 * @return the date string formatted yyyy/MM/dd
	 */
	protected String getDateDisplayValue(BtsCalibrationRecordBase calibrationRecord) {
		
		// A new formatter on each call, because SimpleDateFormat is not thread-safe; the
		// zero-padded yyyy/MM/dd form also sorts as text in date order.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		
		return formatter.format(calibrationRecord.getDate());
	}

	/**
	 * Get the value specific to the type of calibration record
	 * 
	 * @param calibrationRecord
	 *            the record to get the value from
	 * @return the specific value object for the record
	 */
	protected abstract Object getRecordSpecificValue(BtsCalibrationRecordBase calibrationRecord);

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		
		// No cell can be edited; the table only displays records.
		return false;
	}
}
