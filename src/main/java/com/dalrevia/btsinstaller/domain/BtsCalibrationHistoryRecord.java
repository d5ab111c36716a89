/*
 * A calibration record that adds one integer value to the date, in-service time, type and source
 * held by its base class.
 */
package com.dalrevia.btsinstaller.domain;

import java.util.Date;

public class BtsCalibrationHistoryRecord extends BtsCalibrationRecordBase 
{
	private int value;

	public BtsCalibrationHistoryRecord(Date date, int inServiceTime,
			Byte type, Byte source, int value) 
	{
		super(date, inServiceTime, type, source);
		this.value = value;
	}

	public int getValue() 
	{
		return value;
	}

}
