/*
 * Encodes and decodes a TLV element that holds a one-byte record count followed by fixed-size
 * calibration history records. Each record is the shared date, in-service time, type and source
 * fields from the base class plus a two-byte value. Only IE_FORMAT_TLV is accepted; any other
 * format throws. Decode appends to recordsList and never clears it.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.btsinstaller.domain.BtsCalibrationHistoryRecord;
import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Gsm1221IeIpaCalibrationHistory extends Gsm1221IeIpaCalibrationBase {

	public static final byte IE_IPA_CALIBRATION_HISTORY = (byte) 0xBD;
	/**
	 * 3 date bytes + 4 in-service time bytes + 1 type byte + 1 source byte + 2 value bytes = 11.
	 */
	public static final int CALIBRATION_RECORD_LENGTH = 11;

	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		// Adding back the tag and length bytes gives the same total as getLength; a format other
		// than TLV throws here, before the buffer is allocated.
		int numBytes = getPayloadLength(format) + 1 + 2;
		ByteBuffer buf = ByteBuffer.allocate(numBytes);
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			buf.put(IE_IPA_CALIBRATION_HISTORY);
			buf.putShort((short) (getPayloadLength(format)));
			buf.put(MsgUtils.intToByte(recordsList.size()));
			Iterator<BtsCalibrationHistoryRecord> i = recordsList.iterator();
			while (i.hasNext()) {
				BtsCalibrationHistoryRecord record = i.next();
				encodeCommonData(buf, record);
				// The value is cast to a short, so only its low 16 bits are written.
				buf.putShort((short) record.getValue());
			}
			buf.flip();
			return buf;
		} else {
			throw new Exception("Format not supported");
		}
	}

	protected int getPayloadLength(EnumIeFormat format) throws Exception {
		return getLength(format) - 1 - 2;
	}

	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			byte tag = buffer.get();
			if (tag != IE_IPA_CALIBRATION_HISTORY) {
				throw new Exception("Not a Calibration History IE");
			} else {
				int length = MsgUtils.shortToInt(buffer.getShort());
				int numberOfRecords = MsgUtils.byteToInt(buffer.get());
				// The remaining length must cover 11 bytes for each record. For example, 2 records
				// need a length field of at least 1 + 22 = 23, or the second record throws after
				// it has been added.
				length--; // Remove the number of records byte from length
				while (numberOfRecords > 0) {
					Date dateOfCalibration = decodeDate(buffer);
					int inServiceTime = getInServiceTime(buffer);
					byte type = getType(buffer);
					byte source = getSource(buffer);
					short value = buffer.getShort();
					BtsCalibrationHistoryRecord record = new BtsCalibrationHistoryRecord(dateOfCalibration, inServiceTime, type, source, value);
					recordsList.add(record);
					numberOfRecords--;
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

	/**
	 * Counts the whole element. For example, 3 records give 3 + 1 + 3 * 11 = 37 bytes.
	 */
	public int getLength(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			int length = 1 + 2; // Tag + Length
			length += 1; // Number of Records
			length += (recordsList.size() * CALIBRATION_RECORD_LENGTH);
			return length;
		} else {
			throw new Exception("Format not supported");
		}
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaCalibrationHistory";
	}

	public List<BtsCalibrationHistoryRecord> getRecordsList() {
		return recordsList;
	}
	
	private List<BtsCalibrationHistoryRecord> recordsList = new ArrayList<BtsCalibrationHistoryRecord>();

}
