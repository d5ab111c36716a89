/*
 * Encodes and decodes a TLV element with tag 0x03 whose value is a run of 4-byte entries, each a
 * 16-bit frequency error followed by a 16-bit word packing a 6-bit quality (top bits) and a 10-bit
 * ARFCN. Entries live in a SortedMap keyed by ARFCN, so encode writes them in ascending ARFCN
 * order, and a repeated ARFCN during decode replaces the earlier entry. getLength derives the size
 * from the map size, and encode uses that one figure both to allocate its buffer and to fill the
 * length field.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Use putFrequencyErrorList and getFrequencyErrorList to use the map
 */
public class Gsm1221IeIpaFrequencyErrorList implements IeInterface {

	public Gsm1221IeIpaFrequencyErrorList() {
		this.putFrequencyErrorList(new TreeMap());
	}

	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		// Starting from an empty map means a second decode does not mix in entries from an earlier
		// one.
		this.putFrequencyErrorList(new TreeMap());

		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			if (buffer.get() == IEI_IPA_FREQUENCY_ERROR_LIST) {
				int length = MsgUtils.shortToInt(buffer.getShort());

				int remainingLength = length;
				while (remainingLength > 0) {
					// Each entry needs 4 bytes; with a length of 6 the first entry is stored, then
					// the 2 bytes left fail this test and decode throws with that entry already in
					// the map.
					if (remainingLength >= (Short.SIZE / Byte.SIZE) + (Short.SIZE / Byte.SIZE)) {
						FrequencyError frequencyError = new FrequencyError();
						frequencyError.frequencyError = buffer.getShort();
						short shortData = buffer.getShort();
						remainingLength -= (Short.SIZE / Byte.SIZE) + (Short.SIZE / Byte.SIZE);
						// shortData is sign-extended when shifted, so the mask is needed; for
						// 0xA87B the quality is binary 101010 = 42 and the ARFCN is 0x07B = 123.
						frequencyError.frequencyQuality = (byte) ((shortData >> 10) & 0x3F);
						frequencyError.arfcn = (short) (shortData & 0x03FF);
						// Keying by ARFCN means duplicates collapse, so the map, and the
						// re-encoded length, can be smaller than the entry count on the wire.
						map.put(new Short(frequencyError.arfcn), frequencyError);
					}
					else {
						throw new Exception("Length invalid for Frequency Error List: " + length);
					}
				}
			}
			else {
				throw new Exception("Not a Frequency Error List IE");
			}
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		int numBytes = this.getLength(format);
		ByteBuffer buf = ByteBuffer.allocate(numBytes);

		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			buf.put(IEI_IPA_FREQUENCY_ERROR_LIST);
			buf.putShort(MsgUtils.intToShort(numBytes - 3));

			Iterator i = this.getFrequencyErrorList().values().iterator();
			while (i.hasNext()) {
				// Every map value must be a FrequencyError or this cast throws ClassCastException.
				Gsm1221IeIpaFrequencyErrorList.FrequencyError frequencyError = (Gsm1221IeIpaFrequencyErrorList.FrequencyError) i.next();
				buf.putShort(frequencyError.frequencyError);
				// The packing round-trips only if arfcn fits in 10 bits and frequencyQuality in 6;
				// wider values overlap the other field.
				buf.putShort((short) ((frequencyError.frequencyQuality << 10) | frequencyError.arfcn));
			}

			buf.flip();
			return buf;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public int getLength(EnumIeFormat format) throws Exception {
		int length;

		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			// 1 tag byte + 2 length bytes + 4 per entry; two entries give 11 bytes and a length
			// field of 8.
			length = (Byte.SIZE / Byte.SIZE) + (Short.SIZE / Byte.SIZE) + (4 * this.getFrequencyErrorList().size());

			return length;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public String getName() {
		return "Gsm1221IeIpaFrequencyErrorList";
	}

	public static class FrequencyError {
		public short frequencyError;
		public byte frequencyQuality;
		public short arfcn;
	}

	public void putFrequencyErrorList(SortedMap value) {
		this.map = value;
	}

	public SortedMap getFrequencyErrorList() {
		return this.map;
	}

	/**
	 * Set by the constructor and by every decode; callers may replace it through
	 * putFrequencyErrorList, and the TreeMap default keeps ARFCN keys in order.
	 */
	private SortedMap map;

	public static final byte IEI_IPA_FREQUENCY_ERROR_LIST = (byte) 0x03;

}
