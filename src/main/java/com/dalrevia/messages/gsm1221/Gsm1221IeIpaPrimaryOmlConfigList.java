/*
 * Wraps a sequence of Primary OML Config entries in one TLV IE: tag 0x95, a two-byte length, then
 * each entry in its TV form. decode rebuilds the collection entry by entry, and getLength and
 * encode iterate the same collection, so its contents decide both the length field and the body.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class representing the GSM 12.21 Interface Element 'Primary OML Config List'.
 * 
 */
public class Gsm1221IeIpaPrimaryOmlConfigList implements IeInterface {
	/**
	 * Raw collection held by reference: the constructor and setter store the caller's collection,
	 * and decode replaces it with a new Vector. encode casts every element to
	 * Gsm1221IeIpaPrimaryOmlConfig.
	 */
	Collection primaryOmlConfigList;

	public final static byte IEI_IPA_PRIMARY_OML_CONFIG_LIST = (byte) 0x95;

	public Gsm1221IeIpaPrimaryOmlConfigList() {
		this.setPrimaryOmlConfigList(new Vector());
	}

	public Gsm1221IeIpaPrimaryOmlConfigList(Collection primaryOmlConfigList) {
		this.setPrimaryOmlConfigList(primaryOmlConfigList);
	}

	/**
	 * Set the list of Primary OML Configs in this IE.
	 * 
	 * @param value
	 *            a collection of Gsm1221IeIpaPrimaryOmlConfig
	 */
	public void setPrimaryOmlConfigList(Collection value) {
		this.primaryOmlConfigList = value;
	}

	/**
	 * Get the list of Primary OML Configs in this IE.
	 * 
	 * @return a collection of Gsm1221IeIpaPrimaryOmlConfig
	 */
	public Collection getPrimaryOmlConfigList() {
		return this.primaryOmlConfigList;
	}

	/**
	 * @see IeInterface#decode(ByteBuffer, EnumIeFormat)
	 */
	@Override
	public void decode(ByteBuffer ieBuffer, EnumIeFormat format)
			throws Exception {
		// Reset before the format and tag checks, so even a failed decode leaves an empty list
		// rather than the previous entries.
		this.primaryOmlConfigList = new Vector();
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			if (ieBuffer.get() == IEI_IPA_PRIMARY_OML_CONFIG_LIST) {
				int length = MsgUtils.shortToInt(ieBuffer.getShort());
				while (length > 0) {
					Gsm1221IeIpaPrimaryOmlConfig ie = new Gsm1221IeIpaPrimaryOmlConfig();
					ie.decode(ieBuffer, EnumIeFormat.IE_FORMAT_TV);
					this.primaryOmlConfigList.add(ie);
					// Each entry takes 7 bytes in TV form (tag, four IPv4 bytes and two port
					// bytes), so a declared length of 14 yields two entries.
					length -= ie.getLength(EnumIeFormat.IE_FORMAT_TV);
				}
			} else {
				throw new Exception("Not a " + getName());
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
			buf.put(IEI_IPA_PRIMARY_OML_CONFIG_LIST);
			// Excludes the tag and length bytes. With two entries, numBytes is 3 + 14 = 17 and the
			// field holds 14.
			buf.putShort((short) (numBytes - 3));
			for (Iterator i = this.primaryOmlConfigList.iterator(); i.hasNext();) {
				Gsm1221IeIpaPrimaryOmlConfig ie = (Gsm1221IeIpaPrimaryOmlConfig) i.next();
				ByteBuffer ieBuffer = ie.encode(EnumIeFormat.IE_FORMAT_TV);
				// Each entry's buffer was flipped by its own encode, so put copies all 7 of its
				// bytes.
				buf.put(ieBuffer);
			}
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
			length += 3;
			for (Iterator i = this.primaryOmlConfigList.iterator(); i.hasNext();) {
				IeInterface ie = (IeInterface) i.next();
				length += ie.getLength(EnumIeFormat.IE_FORMAT_TV);
			}
		} else {
			throw new Exception("Format not supported");
		}
		return length;
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaPrimaryOmlConfigList";
	}
}
