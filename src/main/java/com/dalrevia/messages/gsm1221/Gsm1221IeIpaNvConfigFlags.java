package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * Class representing the GSM 12.21 Interface Element 'Nv Config Flags'.
 * 
 */
public class Gsm1221IeIpaNvConfigFlags implements IeInterface {
	/**
	 * Only the low 16 bits of masks and flags travel on the wire; encode drops higher bits and
	 * decode always leaves them zero.
	 */
	int masks;
	int flags;

	public final static byte IEI_IPA_NV_CONFIG_FLAGS = (byte) 0x86;

	public Gsm1221IeIpaNvConfigFlags() {
	}

	public Gsm1221IeIpaNvConfigFlags(int masks, int flags) {
		this.masks = masks;
		this.flags = flags;
	}

	/**
	 * @see IeInterface#decode(ByteBuffer, EnumIeFormat)
	 */
	@Override
	public void decode(ByteBuffer ieBuffer, EnumIeFormat format)
			throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			if (ieBuffer.get() == IEI_IPA_NV_CONFIG_FLAGS) {
				int length = MsgUtils.shortToInt(ieBuffer.getShort());
				// The value must be exactly 4 bytes. Any other length throws after the tag and
				// length have already been consumed.
				if (length == 4) {
					// Wire order interleaves the two values, low byte first: flags 0x1234 with
					// masks 0xABCD is sent as 34 CD 12 AB.
					this.flags = ieBuffer.get() & 0xff;
					this.masks = ieBuffer.get() & 0xff;
					// The shift binds before the mask, so the sign-extended byte is cut back to
					// bits 8-15.
					this.flags |= ieBuffer.get() << 8 & 0xff00;
					this.masks |= ieBuffer.get() << 8 & 0xff00;
				} else {
					throw new Exception(
							"Sorry, Gsm1221IeIpaNvConfigFlags can only cope with two bytes each of masks and flags");
				}
			} else {
				throw new Exception("Not a Location IE");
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
			buf.put(IEI_IPA_NV_CONFIG_FLAGS);
			buf.putShort((short) 4);
			buf.put((byte) (this.flags & 0xff));
			buf.put((byte) (this.masks & 0xff));
			buf.put((byte) (this.flags >> 8 & 0xff));
			buf.put((byte) (this.masks >> 8 & 0xff));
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
			// 1 tag byte + 2 length bytes + 4 value bytes.
			length += 7;
		} else {
			throw new Exception("Format not supported");
		}
		return length;
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaNvConfigFlags";
	}

	/**
	 * Get the flags defined in this IE.
	 * 
	 * @return an integer containing only the flags defined by this IE.
	 */
	public int getFlags() {
		return this.flags;
	}

	/**
	 * Get the masks defined in this IE.
	 * 
	 * @return an integer containing only the masks defined by this IE.
	 */
	public int getMasks() {
		return this.masks;
	}
}
