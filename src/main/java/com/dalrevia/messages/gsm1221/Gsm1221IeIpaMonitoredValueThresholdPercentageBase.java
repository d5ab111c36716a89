/*
 * Fixed 4-byte TLV layout shared by percentage monitored value thresholds: a first byte whose bit
 * 7 is the upper flag and whose low seven bits hold the subclass's getType code, a 2-byte length
 * that must be 1, and one percentage byte. decode checks the type and then the length before
 * storing the percentage, and encode writes the same layout back.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

abstract public class Gsm1221IeIpaMonitoredValueThresholdPercentageBase extends Gsm1221IeIpaMonitoredValueThresholdBase {

	public Gsm1221IeIpaMonitoredValueThresholdPercentageBase() {
		super();
	}

	public Gsm1221IeIpaMonitoredValueThresholdPercentageBase(boolean upper, byte percentage) {
		super(upper);
		this.setPercentage(percentage);
	}

	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {

		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			byte ULandType = buffer.get();

			// bit 7 of the first octet flags an upper threshold
			boolean upper = (byte) (ULandType & ~0x7F) == (byte) 0x80;
			// For 0x83 the upper flag is true and the type is 3, the input-supply-power code.
			byte type = (byte) (ULandType & 0x7F);
			if (type == getType()) {
				// The upper flag is stored before the length is checked, so a length error still
				// leaves it changed.
				this.setUpper(upper);

				int length = MsgUtils.shortToInt(buffer.getShort());
				if (length == 1) {
					this.setPercentage(buffer.get());
				}
				else {
					throw new Exception("Length of percentage type Monitored Value Threshold should not be: " + length);
				}
			}
			else {
				throw new Exception("Not a percentage type Monitored Value Threshold");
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
			// getType codes 0 to 3 fit in the low seven bits, so OR-ing 0x80 cannot collide with
			// them.
			buf.put((byte) ((this.isUpper() ? 0x80 : 0x00) | this.getType()));
			buf.putShort(MsgUtils.intToShort(1));
			buf.put(this.getPercentage());

			buf.flip();
			return buf;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public int getLength(EnumIeFormat format) throws Exception {
		// Always 4 (type byte, 2 length bytes, percentage) and never throws for other formats;
		// encode is what rejects them.
		return (Byte.SIZE / Byte.SIZE) + (Short.SIZE / Byte.SIZE) + (Byte.SIZE / Byte.SIZE);
	}

	public byte getPercentage() {
		return percentage;
	}

	/**
	 * Private, so the percentage can be set only through the constructor or by decode.
	 */
	private void setPercentage(byte percentage) {
		this.percentage = percentage;
	}

	private byte percentage;
}
