/*
 * Holds the common fields of a BTS calibration record (date, in-service time, type and source
 * codes) and maps each raw code byte to a display name. Three nested enums pair each code with its
 * name, and static blocks copy those pairs into public lookup maps keyed by the code byte. The
 * name accessors look up the stored Byte in the matching map, so a code with no enum constant
 * yields null. The failure-record subclass uses causeMap the same way.
 */
package com.dalrevia.btsinstaller.domain;

import java.util.Date;
import java.util.HashMap;

public class BtsCalibrationRecordBase 
{
	/**
	 * These code-to-name lookups are shared by every record. They are declared before the static
	 * blocks below, so they already exist when those blocks fill them.
	 */
	public static final HashMap<Byte, String> typeMap = new HashMap<Byte, String>();
	public static final HashMap<Byte, String> sourceMap = new HashMap<Byte, String>();
	public static final HashMap<Byte, String> causeMap = new HashMap<Byte, String>();
	
	
	public enum BtsCalibrationType
	{
		CALIBRATION_ACTION((byte)0x0, "Calibration action"),
		BTS_INSTALLER((byte)0x1,"BTS Installer"),
		FACTORY((byte)0x2,"Factory"),
		BTS_INTERNAL((byte)0x3,"BTS Internal");
		
		
		private byte code;
		private String name;
		
		BtsCalibrationType(byte code, String name)
		{
			this.code = code;
			this.name = name;
		} 
		
		public String getName()
		{
			return name;
		}
		
		public byte getCode()
		{
			return code;
		}
	}
	
	/**
	 * Static blocks run in source order when the class initialises, so all three maps are full
	 * before any record is built. The enum's private code and name fields can be read here because
	 * the enum is nested in this class.
	 */
	static 
	{
		typeMap.put(BtsCalibrationType.CALIBRATION_ACTION.code,BtsCalibrationType.CALIBRATION_ACTION.name);
		typeMap.put(BtsCalibrationType.BTS_INSTALLER.code,BtsCalibrationType.BTS_INSTALLER.name);
		typeMap.put(BtsCalibrationType.FACTORY.code,BtsCalibrationType.FACTORY.name);
		typeMap.put(BtsCalibrationType.BTS_INTERNAL.code,BtsCalibrationType.BTS_INTERNAL.name);
	}
	
	public enum BtsCalibrationSource
	{
		NETWORK_LISTEN((byte)0x0, "Network Listen"),
		TIB_CABLE((byte)0x1,"TIB Cable"),
		EXTERNAL_SOURCE((byte)0x2,"External Source"),
		MANUAL((byte)0x3,"Manual");
		
		private byte code;
		private String name;
		
		BtsCalibrationSource(byte code, String name)
		{
			this.code = code;
			this.name = name;
		}
		
		public String getName()
		{
			return name;
		}
		
		public byte getCode()
		{
			return code;
		}
	}
	
	static 
	{
		sourceMap.put(BtsCalibrationSource.NETWORK_LISTEN.code, BtsCalibrationSource.NETWORK_LISTEN.name);
		sourceMap.put(BtsCalibrationSource.TIB_CABLE.code, BtsCalibrationSource.TIB_CABLE.name);
		sourceMap.put(BtsCalibrationSource.EXTERNAL_SOURCE.code, BtsCalibrationSource.EXTERNAL_SOURCE.name);
		sourceMap.put(BtsCalibrationSource.MANUAL.code, BtsCalibrationSource.MANUAL.name);
	}
	
	public enum BtsCalibrationFailureCause
	{
		OTHER((byte)0x0,"Other"),
		BTS_CALIBRATION_FALSE((byte)0x1, "BTS Auto-Calibration Possible is FALSE"),
		BTS_NOT_LOCKED((byte)0x2, "BTS is not LOCKED"),
		NO_NEIGHBOURS_FOUND((byte)0x3, "No suitable neighbours found"),
		INITIAL_FREQUENCY_ERROR_OUT_OF_RANGE((byte)0x4, "Initial Frequency Error out of range"),
		FINAL_FREQUENCY_ERROR_OUT_OF_RANGE((byte)0x5, "Final Frequency Error out of range"),
		TIMEOUT_DURING_BCCH((byte)0x6, "Timeout during BCCH Channel Usage Test"),
		TIMEOUT_DURING_FS((byte)0x7, "Timeout during Frequency Synchronisation Test");
		
		private byte code;
		private String name;
		
		BtsCalibrationFailureCause(byte code,String name)
		{
			this.code = code;
			this.name = name;
		}
		
		public String getName()
		{
			return name;
		}
		
		public byte getCode()
		{
			return code;
		}
	}

	static
	{
		causeMap.put(BtsCalibrationFailureCause.OTHER.code,BtsCalibrationFailureCause.OTHER.name);
		causeMap.put(BtsCalibrationFailureCause.BTS_CALIBRATION_FALSE.code,BtsCalibrationFailureCause.BTS_CALIBRATION_FALSE.name);
		causeMap.put(BtsCalibrationFailureCause.BTS_NOT_LOCKED.code,BtsCalibrationFailureCause.BTS_NOT_LOCKED.name);
		causeMap.put(BtsCalibrationFailureCause.NO_NEIGHBOURS_FOUND.code,BtsCalibrationFailureCause.NO_NEIGHBOURS_FOUND.name);
		causeMap.put(BtsCalibrationFailureCause.INITIAL_FREQUENCY_ERROR_OUT_OF_RANGE.code,BtsCalibrationFailureCause.INITIAL_FREQUENCY_ERROR_OUT_OF_RANGE.name);
		causeMap.put(BtsCalibrationFailureCause.FINAL_FREQUENCY_ERROR_OUT_OF_RANGE.code,BtsCalibrationFailureCause.FINAL_FREQUENCY_ERROR_OUT_OF_RANGE.name);
		causeMap.put(BtsCalibrationFailureCause.TIMEOUT_DURING_BCCH.code,BtsCalibrationFailureCause.TIMEOUT_DURING_BCCH.name);
		causeMap.put(BtsCalibrationFailureCause.TIMEOUT_DURING_FS.code,BtsCalibrationFailureCause.TIMEOUT_DURING_FS.name);

	}
	
	private Date date;
	private int inServiceTime;
	private Byte type;
	private Byte source;
	
	/**
	 * Codes are stored as given, with no check against the enums. A code such as 9 is kept, but
	 * its name lookup returns null.
	 */
	public BtsCalibrationRecordBase(Date date, int inServiceTime, Byte type, Byte source) 
	{
		this.date = date;
		this.inServiceTime = inServiceTime;
		this.type = type;
		this.source = source;
	}
	
	public Date getDate() 
	{
		return date;
	}
	public void setDate(Date date) 
	{
		this.date = date;
	}
	public int getInServiceTime() 
	{
		return inServiceTime;
	}
	public void setInServiceTime(int inServiceTime) 
	{
		this.inServiceTime = inServiceTime;
	}
	
	/**
	 * Auto-unboxes the stored Byte, so a record built with a null type throws NullPointerException
	 * here.
	 */
	public byte getType() 
	{
		return type;
	}
	
	/**
	 * For example, a type of 0x2 maps to Factory. HashMap matches Byte keys by value, so any Byte
	 * holding that value finds the entry.
	 */
	public String getTypeName()
	{
		return typeMap.get(type);
	}
	
	
	public void setType(Byte type) 
	{
		this.type = type;
	}
	/**
	 * Unboxes the same way as getType, so a null source throws NullPointerException.
	 */
	public byte getSource() 
	{
		return source;
	}
	
	public String getSourceName()
	{
		return sourceMap.get(source);
	}
	
	public void setSource(Byte source) 
	{
		this.source = source;
	}
}
