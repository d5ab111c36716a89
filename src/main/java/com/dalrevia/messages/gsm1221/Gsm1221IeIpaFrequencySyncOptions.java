/*
 * Encodes and decodes a TLV element with tag 0x0A whose value starts with one flag byte: bit 0 is
 * the set flag, bit 1 the list flag, and bits 7..2 a 6-bit quality threshold. Any bytes after that
 * are held as an opaque config-params array and copied through unchanged. A null array means there
 * are no trailing bytes, and both getLength and encode check for null, so the length field is 1
 * when the array is null and 1 plus its size otherwise. The constructor starts with both flags
 * false, a zero threshold and no array.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class Gsm1221IeIpaFrequencySyncOptions implements IeInterface {

	public Gsm1221IeIpaFrequencySyncOptions() {
		this.putSet(false);
		this.putList(false);
		this.putFrequencyQualityThreshold((byte) 0x00);
		this.putFreqConfigParams(null);
	}

	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			if (buffer.get() == IEI_IPA_FREQUENCY_SYNC_OPTIONS) {
				int length = MsgUtils.shortToInt(buffer.getShort());
				// A zero length is rejected because the flag byte is mandatory.
				if (length >= (Byte.SIZE / Byte.SIZE)) {
					byte bitField = buffer.get();
					this.putSet((bitField & MASK_SET) != 0);
					this.putList((bitField & MASK_LIST) != 0);
					// The byte is sign-extended before shifting, so the mask keeps only the six
					// threshold bits; 0xB7 (1011 0111) gives set true, list true and threshold
					// binary 101101 = 45.
					this.putFrequencyQualityThreshold((byte) ((bitField >> SHIFT_THRESH) & MASK_THRESH));
					// A length of exactly 1 yields null, not an empty array, matching what encode
					// and getLength treat as absent.
					if (length == (Byte.SIZE / Byte.SIZE)) {
						this.putFreqConfigParams(null);
					}
					else {
						// Every byte after the flag byte is taken; a buffer with fewer bytes left
						// than the length claims makes buffer.get throw BufferUnderflowException.
						byte freqConfigParams[] = new byte[length - (Byte.SIZE / Byte.SIZE)];
						buffer.get(freqConfigParams);
						this.putFreqConfigParams(freqConfigParams);
					}
				}
				else {
					throw new Exception("Frequency Sync Options length < 1 ");
				}
			}
			else {
				throw new Exception("Not a Frequency Sync Options IE");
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
			buf.put(IEI_IPA_FREQUENCY_SYNC_OPTIONS);
			buf.putShort(MsgUtils.intToShort(numBytes - 3));

			// With set true, list false and threshold 45 this gives 0x01 | (45 << 2 = 0xB4) =
			// 0xB5; a threshold above 63 spills past bit 7 and is cut off by the byte cast.
			byte bitField = (byte) ((this.getSet() ? MASK_SET : 0) | (this.getList() ? MASK_LIST : 0) | (this.getFrequencyQualityThreshold() << SHIFT_THRESH));
			buf.put(bitField);

			if (this.getFreqConfigParams() != null) {
				buf.put(getFreqConfigParams());
			}

			buf.flip();
			return buf;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public int getLength(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			// Tag byte, 2 length bytes and the mandatory flag byte.
			int length = (Byte.SIZE / Byte.SIZE) + (Short.SIZE / Byte.SIZE) + (Byte.SIZE / Byte.SIZE);
			if (this.getFreqConfigParams() != null) {
				length += this.getFreqConfigParams().length;
			}
			return length;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public String getName() {
		return "Gsm1221IeIpaFrequencySyncOptions";
	}

	public void putSet(boolean value) {
		this.set = value;
	}

	public boolean getSet() {
		return this.set;
	}

	public void putList(boolean value) {
		this.list = value;
	}

	public boolean getList() {
		return this.list;
	}

	public void putFrequencyQualityThreshold(byte value) {
		this.frequencyQualityThreshold = value;
	}

	public byte getFrequencyQualityThreshold() {
		return this.frequencyQualityThreshold;
	}

	/**
	 * The array is stored by reference, so later changes to the caller's array show up in the next
	 * encode and getLength.
	 */
	public void putFreqConfigParams(byte[] value) {
		this.freqConfigParams = value;
	}

	public byte[] getFreqConfigParams() {
		return this.freqConfigParams;
	}

	private boolean set;
	private boolean list;
	private byte frequencyQualityThreshold;
	private byte freqConfigParams[];

	private static final byte MASK_SET = (byte) 0x01;
	private static final byte MASK_LIST = (byte) 0x02;
	/**
	 * The threshold sits above the two flag bits, which is why it is shifted by 2 and masked to
	 * six bits.
	 */
	private static final int SHIFT_THRESH = 2;
	private static final byte MASK_THRESH = (byte) 0x3F;

	public static final byte IEI_IPA_FREQUENCY_SYNC_OPTIONS = (byte) 0x0A;

}
