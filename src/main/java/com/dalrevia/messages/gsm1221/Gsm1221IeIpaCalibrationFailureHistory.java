/*
 * Encodes and decodes a TLV element that holds a one-byte record count followed by fixed-size
 * calibration failure records. Each record is the shared date, in-service time, type and source
 * fields from the base class plus one cause byte. Only IE_FORMAT_TLV is accepted; any other format
 * throws. Decoded records are appended to the list returned by getRecordsList, and decode never
 * clears that list.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.btsinstaller.domain.BtsCalibrationFailureRecord;
import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Gsm1221IeIpaCalibrationFailureHistory extends Gsm1221IeIpaCalibrationBase {

	public static final byte IE_IPA_CALIBRATION_FAILURE_HISTORY = (byte) 0xBE;
	/**
	 * 3 date bytes + 4 in-service time bytes + 1 type byte + 1 source byte + 1 cause byte = 10.
	 */
	public static final int CALIBRATION_RECORD_LENGTH = 10;

	/**
	 * Counts the whole element. For example, 2 records give 3 + 1 + 2 * 10 = 24 bytes, of which 21
	 * are payload.
	 */
	public int getLength(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			int length = 1 + 2; // Tag + Length
			length += 1; //# of records
			length += (recordsList.size() * CALIBRATION_RECORD_LENGTH);
			return length;
		} else {
			throw new Exception("Format not supported");
		}
	}

	protected int getPayloadLength(EnumIeFormat format) throws Exception {
		return getLength(format) - 1 - 2;
	}

	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		int numBytes = getLength(format);
		ByteBuffer buf = ByteBuffer.allocate(numBytes);
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			buf.put(IE_IPA_CALIBRATION_FAILURE_HISTORY);
			// The length field excludes the tag and the field itself but includes the record count
			// byte.
			buf.putShort(MsgUtils.intToShort(getPayloadLength(format)));
			buf.put(MsgUtils.intToByte(recordsList.size()));
			Iterator<BtsCalibrationFailureRecord> i = recordsList.iterator();
			while (i.hasNext()) {
				BtsCalibrationFailureRecord record = i.next();
				encodeCommonData(buf, record);
				buf.put(record.getCause().byteValue());
			}
			buf.flip();
			return buf;
		} else {
			throw new Exception("Format not supported");
		}
	}

	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			byte tag = buffer.get();
			if (tag != IE_IPA_CALIBRATION_FAILURE_HISTORY) {
				throw new Exception("Not a Calibration Failure History IE");
			} else {
				int length = MsgUtils.shortToInt(buffer.getShort());
				int numberOfRecords = MsgUtils.byteToInt(buffer.get());
				// What remains of the length is the record bytes, and the loop uses it to check
				// each record.
				length--; //Remove the number of records byte from length
				while (numberOfRecords > 0) {
					Date dateOfCalibration = decodeDate(buffer);
					int inServiceTime = getInServiceTime(buffer);
					byte type = getType(buffer);
					byte source = getSource(buffer);
					byte cause = buffer.get();
					BtsCalibrationFailureRecord record = new BtsCalibrationFailureRecord(dateOfCalibration, inServiceTime, type, source, cause);
					recordsList.add(record);
					numberOfRecords--;
					// The record has already been added when this check runs, so a short length
					// throws with that record in the list. For example, a length of 15 with 2
					// records leaves 14 after the count byte, passes the first record and throws
					// after the second.
					if (length < CALIBRATION_RECORD_LENGTH) {
						throw new Exception("Length value in GetNvAttributes is incorrect. Decoding will be terminated.");
					}
					length -= CALIBRATION_RECORD_LENGTH;
				}
			}
		} else {
			throw new Exception("Format not supported");
		}
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaCalibrationFailureHistory";
	}

	public List<BtsCalibrationFailureRecord> getRecordsList() {
		return recordsList;
	}
	
	private List<BtsCalibrationFailureRecord> recordsList = new ArrayList<BtsCalibrationFailureRecord>();

}
