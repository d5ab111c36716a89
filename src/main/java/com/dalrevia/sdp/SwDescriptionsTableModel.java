package com.dalrevia.sdp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** SwDescriptionsTableModel is a TableModel used for displaying the SW descriptions
 * in the SDP file.
 *
 */
public class SwDescriptionsTableModel extends AbstractTableModel {
	/** This table is not editable.
	 * @param rowIndex The row.
	 * @param columnIndex The column.
	 * @return false
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	/** Get the value at the specified row/column in the table.
	 * @param rowIndex The row to access.
	 * @param columnIndex The column to access.
	 * @return The value at the given location.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows are kept sorted, so rowIndex refers to the sorted position. Column indexes outside
		// 0..2 return the placeholder text.
		SwDescription row = (SwDescription)swDescriptions.get(rowIndex);
		String result = "(eh??)";
		
		switch (columnIndex)
		{
			case 0:
				result = row.getFileTypeAsString();
				break;
			case 1:
				result = row.fileId;
				break;
			case 2:
				result = row.fileVersion;
				break;
		}
		
		return result;
	}
	
	/** Get the row count.
	 * @return The number of rows in the table.
	 */
	public int getRowCount() {
		return swDescriptions.size();
	}
	
	/** Get the column count.
	 * @return The number of columns in the table.
	 */
	public int getColumnCount() {
		return 3;
	}
	
	/** Get the name of the column at columnIndex.
	 * @param columnIndex The column to access.
	 * @return The name of this column.
	 */
	public String getColumnName(int columnIndex) {
		// Column indexes outside 0..2 get the placeholder name.
		String columnName = "Something went wrong";
		
		switch (columnIndex)
		{
			case 0:
				columnName = "Type";
				break;
			case 1:
				columnName = "File Id";
				break;
			case 2:
				columnName = "File Version";
				break;
		}
		
		return columnName;
	}
	
	/** Add file details to the model.
	 * @param fileType The type of file.
	 * @param fileId The Id of the file.
	 * @param fileVersion The version of the file.
	 */
	public void add(short fileType, String fileId, String fileVersion) {
		// Sorting after every add keeps the list ordered for getValueAt. The cost is a full sort
		// and a full table refresh on each add.
		swDescriptions.add(new SwDescription(fileType, fileId, fileVersion));
		Collections.sort(swDescriptions);
		fireTableDataChanged();
	}
	
	/** This class stores the SW description elements. */
	private static class SwDescription implements Comparable {
		/** Constructor
	         * @param fileType The type of file.
	         * @param fileId The Id of the file.
		 * @param fileVersion The version of the file.
		 */
		SwDescription(short fileType, String fileId, String fileVersion) {
			this.fileType = fileType;
			this.fileId = fileId;
			this.fileVersion = fileVersion;
		}
		
		/** The type of the file. */
		short fileType;
		/** The id of the file. */
		String fileId;
		/** The version of the file. */
		String fileVersion;
		
		/** Get an integer representing the order of the 2 SwDescriptions. Sort key
		 * is file type first, then file Id, then file version.
		 * @param o The object to compare this one to - must be a SwDescription.
		 * @return negative if this SwDescription is less,
		 *          0 if they are the same,
		 *          positive if this SwDescription is higher
		 */
		public int compareTo(Object o) {
			SwDescription rhs = (SwDescription)o;
			int result = 0;
			
			// File type compares numerically as a signed short.
			if (fileType < rhs.fileType)
				return -1;
			if (fileType > rhs.fileType)
				return 1;
			// File id and version compare as strings, character by character, so "10" sorts before
			// "9".
			if ((result = fileId.compareTo(rhs.fileId)) != 0)
				return result;
			else
			{
				return fileVersion.compareTo(rhs.fileVersion);
			}
		}
		
		/** Get the file type as a String.
		 * @return A String representing the file type - if it is known to us at the moment.
		 */
		public String getFileTypeAsString() {
			// Types not named below are shown as their decimal value; for example, 4097 shows as
			// "4097".
			String result = Integer.toString(fileType);
			
			switch (fileType)
			{
				case 4096:
					result = "TRX";
					break;
				case 8192:
					result = "Boot";
					break;
				case 8193:
					result = "Backhaul";
					break;
			}
			
			return result;
		}
	}
	/** The descriptions. */
	private List swDescriptions = new ArrayList();
}
