package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * This is a base class to be used by all Raw or Byte-Stream IEs which need
 * lengths greater than 255 bytes.
 * 
 * The IEs which derive from this class should always handle their data
 * via the get and put methods defined in this class and not access the data
 * directly.
 * 
 * Derived IE classes must implement the getName and getTag methods.
 * 
 */
abstract public class Gsm1221IeIpaRawBase implements IeInterface {
	/**
	 * Stored by reference: putData and getData do not copy, so changes to the array show up in the
	 * next encode.
	 */
	private byte[] data;

	/**
	 * Construct a raw-octets IE class with no initialised fields.
	 */
	protected Gsm1221IeIpaRawBase() {
		// Left null, so encode and getLength throw NullPointerException until data is set or
		// decoded.
		this.data = null;
	}

	/**
	 * Construct a raw-octets IE class with an array of octets.
	 * 
	 * @param data octets to initialise the IE with
	 */
	protected Gsm1221IeIpaRawBase(byte[] data) {
		this.putData(data);
	}

	/**
	 * @see IeInterface#decode(ByteBuffer, EnumIeFormat)
	 */
	@Override
	public void decode(ByteBuffer ieBuffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			if (ieBuffer.get() == getTag()) {
				int length = MsgUtils.shortToInt(ieBuffer.getShort());
				// The array is sized from the 2-byte length field. If fewer bytes remain, get
				// throws BufferUnderflowException after data has already been replaced.
				this.data = new byte[length];
				ieBuffer.get(this.data);
			} else {
				throw new Exception("Not a " + getName() + " IE");
			}
		} else {
			throw new Exception("Format not supported");
		}
	}

	/**
	 * @see IeInterface#encode(EnumIeFormat)
	 */
	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		int numBytes = getLength(format);
		ByteBuffer buf = ByteBuffer.allocate(numBytes);
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			buf.put(getTag());
			buf.putShort(MsgUtils.intToShort(this.data.length));
			buf.put(this.data);
			buf.flip();
		} else {
			throw new Exception("Format not supported");
		}
		return buf;
	}

	/**
	 * @see IeInterface#getLength(EnumIeFormat)
	 */
	public int getLength(EnumIeFormat format) throws Exception {
		int length = 0;
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			// Tag byte plus 2-byte length: an empty array encodes as 3 bytes with length 0.
			length += 3;
			length += this.data.length;
		} else {
			throw new Exception("Format not supported");
		}
		return length;
	}

	protected abstract byte getTag();

	/**
	 * Set the raw data for this IE.
	 * 
	 * @param data raw data to set
	 */
	public void putData(byte[] data) {
		this.data = data;
	}

	/**
	 * Get the raw data for this IE.
	 * 
	 * @return raw data
	 */
	public byte[] getData() {
		return this.data;
	}
}
