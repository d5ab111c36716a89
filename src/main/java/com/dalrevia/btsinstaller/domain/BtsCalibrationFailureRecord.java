/*
 * Failure calibration record that adds a cause code to the base record and resolves its display
 * name through the shared causeMap.
 */
package com.dalrevia.btsinstaller.domain;

import java.util.Date;

public class BtsCalibrationFailureRecord extends BtsCalibrationRecordBase 
{
	private Byte cause;

	public BtsCalibrationFailureRecord(Date date, int inServiceTime,
			Byte type, Byte source, Byte cause) 
	{
		super(date, inServiceTime, type, source);
		this.cause = cause;
	}

	public Byte getCause() 
	{
		return cause;
	}
	
	public String getCauseName()
	{
		// A cause code without an entry in causeMap, or a null cause, returns null.
		return causeMap.get(cause);
	}

	public void setCause(Byte cause) 
	{
		this.cause = cause;
	}

}
