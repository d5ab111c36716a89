/*
 * TLV container whose value is a sequence of embedded percentage-type monitored value threshold
 * elements. decode peeks at each embedded element's first byte, masks off the upper-threshold bit
 * to pick one of four concrete classes, lets that object decode itself from the same buffer,
 * appends it to the shared collection, and subtracts its encoded size from the remaining length.
 * encode and getLength walk the same collection, so the length field equals the sum of the
 * embedded sizes. Subclasses supply only the outer tag.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

abstract public class Gsm1221IeIpaMonitoredValueThresholdListBase implements IeInterface {

	public Gsm1221IeIpaMonitoredValueThresholdListBase() {
	}

	/**
	 * The given collection is used directly, not copied, and must support add for decode to work.
	 */
	public Gsm1221IeIpaMonitoredValueThresholdListBase(Collection embeddedIEs) {
		this.mvtList = embeddedIEs;
	}

	public Collection getMonitoredValueThresholdList() {
		return this.mvtList;
	}

	/**
	 * Decoded elements are appended to whatever the collection already holds; it is not cleared
	 * first.
	 */
	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			if (buffer.get() == getTag()) {
				int length = MsgUtils.shortToInt(buffer.getShort());

				while (length > 0) {
					Gsm1221IeIpaMonitoredValueThresholdBase embeddedIe;
					// The absolute get leaves the position unchanged, so the embedded decode still
					// reads its own type byte; masking with 0x7F clears the upper flag, so 0x81
					// selects the internal-temperature class.
					switch (buffer.get(buffer.position()) & 0x7F) {
						case Gsm1221IeIpaMVTInputSupplyVoltage.IEI_IPA_MVT_INPUT_SUPPLY_VOLTAGE:
							embeddedIe = new Gsm1221IeIpaMVTInputSupplyVoltage();
							break;
						case Gsm1221IeIpaMVTInternalTemperature.IEI_IPA_MVT_INTERNAL_TEMPERATURE:
							embeddedIe = new Gsm1221IeIpaMVTInternalTemperature();
							break;
						case Gsm1221IeIpaMVTInputSupplyCurrent.IEI_IPA_MVT_INPUT_SUPPLY_CURRENT:
							embeddedIe = new Gsm1221IeIpaMVTInputSupplyCurrent();
							break;
						case Gsm1221IeIpaMVTInputSupplyPower.IEI_IPA_MVT_INPUT_SUPPLY_POWER:
							embeddedIe = new Gsm1221IeIpaMVTInputSupplyPower();
							break;
						default:
							// The message shows the raw byte including the flag bit, so 0x85 is
							// printed as -123.
							throw new Exception("Unrecognised embedded MVT IE tag: " + buffer.get(buffer.position()));
					}

					embeddedIe.decode(buffer, EnumIeFormat.IE_FORMAT_TLV);
					this.mvtList.add(embeddedIe);

					// Each percentage element counts 4 bytes, so a length of 8 yields two
					// elements; the loop stops once the remainder is zero or below.
					length -= embeddedIe.getLength(EnumIeFormat.IE_FORMAT_TLV);
				}
			}
			else {
				throw new Exception("Not the expected IE");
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
			buf.put(getTag());
			// Same value as numBytes, minus the 3-byte tag-and-length header.
			buf.putShort(MsgUtils.intToShort(this.getLength(format) - 3));
			Iterator i = this.mvtList.iterator();
			while (i.hasNext()) {
				IeInterface embeddedIe = (IeInterface) i.next();

				ByteBuffer embeddedBuffer = embeddedIe.encode(EnumIeFormat.IE_FORMAT_TLV);

				// Each embedded encode returns a flipped buffer, so put copies all of its bytes.
				buf.put(embeddedBuffer);
			}

			buf.flip();
			return buf;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public int getLength(EnumIeFormat format) throws Exception {
		int totalLength;
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			// 3-byte header plus each embedded size; two percentage elements give 3 + 8 = 11.
			totalLength = (Byte.SIZE / Byte.SIZE) + (Short.SIZE / Byte.SIZE);

			Iterator i = this.mvtList.iterator();
			while (i.hasNext()) {
				IeInterface embeddedIe = (IeInterface) i.next();

				totalLength += embeddedIe.getLength(EnumIeFormat.IE_FORMAT_TLV);
			}
		}
		else {
			throw new Exception("Format not supported");
		}

		return totalLength;
	}

	abstract protected byte getTag();

	/**
	 * Package-private and defaults to an empty Vector; the Collection constructor replaces it with
	 * the caller's collection.
	 */
	Collection mvtList = new Vector();
}
