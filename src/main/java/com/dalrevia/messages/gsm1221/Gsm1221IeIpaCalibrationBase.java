package com.dalrevia.messages.gsm1221;

import com.dalrevia.btsinstaller.domain.BtsCalibrationRecordBase;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;

public abstract class Gsm1221IeIpaCalibrationBase implements IeInterface {

	/**
	 * The common part of a record is 9 bytes: a 3-byte date, a 4-byte in-service time, then one
	 * type byte and one source byte. Subclasses add their own trailing field after it.
	 */
	protected void encodeCommonData(ByteBuffer buf, BtsCalibrationRecordBase record) {
		encodeDate(buf, record.getDate());
		buf.putInt(record.getInServiceTime());
		buf.put(record.getType());
		buf.put(record.getSource());
	}
	
	/**
	 * The year is written as an offset from 1900 and the month is made 1-based, so Calendar month
	 * 2 is written as 3. A null date writes three zero bytes, so the record keeps its length.
	 */
	protected void encodeDate(ByteBuffer buf, Date date) {
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
			buf.put((byte) (cal.get(Calendar.YEAR) - 1900));
			buf.put((byte) (cal.get(Calendar.MONTH) + 1));
			buf.put((byte) cal.get(Calendar.DAY_OF_MONTH));
		} else {
			buf.put(new byte[3]);
		}
	}
	
	/**
	 * This is the inverse of encodeDate. clear() zeroes the time-of-day fields, so the result
	 * holds only the date, at local midnight: encodeDate writes the local date.
	 */
	protected Date decodeDate(ByteBuffer buffer) {
		byte year = buffer.get();
		byte month = buffer.get();
		byte day = buffer.get();
		Calendar dateOfCalibration = Calendar.getInstance();
		dateOfCalibration.clear();
		dateOfCalibration.set(MsgUtils.byteToInt(year) + 1900, MsgUtils.byteToInt(month) - 1, MsgUtils.byteToInt(day));
		return dateOfCalibration.getTime();
	}
	
	protected int getInServiceTime(ByteBuffer buffer) {
		return buffer.getInt();
	}
	
	protected byte getType(ByteBuffer buffer) {
		return buffer.get();
	}
	
	protected byte getSource(ByteBuffer buffer) {
		return buffer.get();
	}
}
