package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Collection of IEs encapsulating the GSM-12-21 IPA Software Configuration IE 
 */
public abstract class Gsm1221IeSwConfigurationBase implements IeInterface {
	/**
	 * Descriptions are encoded in the order they are added.
	 */
	public void addSwDescription(Gsm1221IeSwDescription embeddedIe) {
		swDescriptionList.add(embeddedIe);
	}
	
	
	/**
	 * Returns the live list itself, so changes made through it affect later encoding and length.
	 */
	public Collection getSwDescriptions() {
		return swDescriptionList;
	}
	
	
	// Interface methods
	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		int length;
		
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			if (buffer.get() == getTag()) {
				// The length covers only the embedded descriptions, not the 3-byte tag and length
				// header. A length of 0 adds no descriptions.
				length = MsgUtils.shortToInt(buffer.getShort());
				
				while (length > 0) {
					Gsm1221IeSwDescription embeddedIe = new Gsm1221IeSwDescription();
					embeddedIe.decode(buffer, EnumIeFormat.IE_FORMAT_TV);
					// Appends to any descriptions already present; decoding twice accumulates both
					// sets.
					addSwDescription(embeddedIe);
					
					// The loop stops once the running count reaches zero or below.
					length -= embeddedIe.getLength(EnumIeFormat.IE_FORMAT_TV);
				}
			}
			else {
				throw new Exception("Not a SW Configuration IE");
			}
		}
		else {
			throw new Exception("Format not supported");
		}
	}


	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		ByteBuffer buf;

		int numBytes = this.getLength(format);
		buf = ByteBuffer.allocate(numBytes);
		
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			buf.put(getTag());
			// Excludes the 3 header bytes, e.g. descriptions of 10 and 12 bytes give a total of 25
			// and a field value of 22.
			buf.putShort(MsgUtils.intToShort(this.getLength(format) - 3));
			
			for (Iterator iterator = swDescriptionList.iterator(); iterator.hasNext();) {
				Gsm1221IeSwDescription embeddedIe = (Gsm1221IeSwDescription)iterator.next();
				
				ByteBuffer embeddedBuffer = embeddedIe.encode(EnumIeFormat.IE_FORMAT_TV);
				// Each embedded buffer arrives flipped, so put copies all of its bytes.
				buf.put(embeddedBuffer);
			}
			
			buf.flip();
		}
		else {
			throw new Exception("Format not supported");
		}
		
		return buf;
	}


	public int getLength(EnumIeFormat format) throws Exception {
		int length;
		
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			// Tag byte plus 2-byte length field, before any descriptions.
			length = 3;
			
			for (Iterator iterator = swDescriptionList.iterator(); iterator.hasNext();) {
				Gsm1221IeSwDescription embeddedIe = (Gsm1221IeSwDescription)iterator.next();
				
				length += embeddedIe.getLength(EnumIeFormat.IE_FORMAT_TV);
			}
		}
		else {
			throw new Exception("Format not supported");
		}
		return length;
	}

	
	abstract byte getTag();
	
	// Members
	private Vector swDescriptionList = new Vector();
}
