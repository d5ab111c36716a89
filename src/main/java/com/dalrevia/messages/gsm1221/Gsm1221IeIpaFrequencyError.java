/*
 * Encodes and decodes a TLV element with tag 0x12 whose value is a 16-bit frequency error followed
 * by one byte holding a 6-bit quality in its upper six bits. decode checks the tag, reads the
 * 2-byte length, then reads exactly three value bytes whatever that length says. encode writes the
 * same fixed 6-byte layout. Any format other than TLV throws in every method that takes one.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class Gsm1221IeIpaFrequencyError implements IeInterface {

public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
	if (format == EnumIeFormat.IE_FORMAT_TLV) {
		if (buffer.get() == IEI_IPA_FREQUENCY_ERROR) {
			int length = MsgUtils.shortToInt(buffer.getShort());

			this.putFrequencyError(buffer.getShort());

			int byte5 = buffer.get();
			// byte5 is sign-extended to int, so the 0x3F mask is what keeps only the six quality
			// bits; for example 0xAC gives -84, shifted right by 2 gives -21, and masked gives 43
			// (binary 101011).
			this.putFrequencyQuality((byte) ((byte5 >> 2) & 0x3F));
		}
		else {
			throw new Exception("Not a Frequency Error IE");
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
		buf.put(IEI_IPA_FREQUENCY_ERROR);
		// The length field excludes the tag byte and the length field itself, so it is always 6 -
		// 3 = 3.
		buf.putShort(MsgUtils.intToShort(numBytes - 3));
		buf.putShort(this.getFrequencyError());
		// Quality goes back into bits 7..2 with the low two bits zero; a quality above 63 loses
		// its top bits in the byte cast and will not decode to the same value.
		buf.put((byte) (this.getFrequencyQuality() << 2));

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
		// 1 tag byte + 2 length bytes + 2 error bytes + 1 quality byte.
		length = 6;

		return length;
	}
	else {
		throw new Exception("Format not supported");
	}
}

public String getName() {
	return "Gsm1221IeIpaFrequencyError";
}

public void putFrequencyError(short value) {
	this.frequencyError = value;
}

public short getFrequencyError() {
	return this.frequencyError;
}

public void putFrequencyQuality(byte value) {
	this.frequencyQuality = value;
}

public byte getFrequencyQuality() {
	return this.frequencyQuality;
}

short frequencyError;
byte frequencyQuality;

public static final byte IEI_IPA_FREQUENCY_ERROR = (byte) 0x12;
}
