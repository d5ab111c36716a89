package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * IE encapsulating the GSM-12-21 IPA IE with Short value
 */
public abstract class Gsm1221IeShortBase implements IeInterface {
	public Gsm1221IeShortBase() {
		
	}


	public Gsm1221IeShortBase(short value) {
		this.putShort(value);
	}

	
	// Interface methods
	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		int length;
		
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			// The tag is consumed even on a mismatch, and likewise the length field before its
			// check below.
			if (buffer.get() != getTag()) {
				throw new Exception("Not a " + getName() + " IE");
			}
			else {
				// The length field covers only the value. It must be exactly 2 because the value
				// is one short; anything else throws.
				length = MsgUtils.shortToInt(buffer.getShort());
				if (length != 2) {
					throw new Exception("Invalid length for TLV format Gsm1221IeIpaShortBase: " + length);
				}
				
				this.putShort(buffer.getShort());
			}
		}
		else if (format == EnumIeFormat.IE_FORMAT_TV) {
			if (buffer.get() != getTag()) {
				throw new Exception("Not a " + getName() + " IE");
			}
			else {
				// TV has no length field, so the two value bytes follow the tag directly, read in
				// the caller's buffer byte order.
				this.putShort(buffer.getShort());
			}
		}
		else {
			throw new Exception("Format not supported");
		}
	}


	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		ByteBuffer buf;

		// getLength throws for unsupported formats, so nothing is allocated for them.
		int numBytes = this.getLength(format);
		buf = ByteBuffer.allocate(numBytes);
		
		
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			buf.put(getTag());
			// Length counts the value only, not the tag or this field.
			buf.putShort((short) 2);
			buf.putShort(this.getShort());
			buf.flip();
		}
		else if (format == EnumIeFormat.IE_FORMAT_TV) {
			buf.put(getTag());
			buf.putShort( this.getShort() );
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
			// TLV is 5 bytes (tag 1 + length 2 + value 2); TV is 3 (tag 1 + value 2).
			length = 5;
		}
		else if (format == EnumIeFormat.IE_FORMAT_TV) {
			length = 3;
		}
		else {
			throw new Exception("Format not supported");
		}
		return length;
	}


	/**
	 * Protected so that subclasses can expose the value under their own accessor names.
	 */
	protected void putShort(short value) {
		shortValue = value;
	}
	
	
	protected short getShort() {
		return shortValue;
	}
	
	
	// Members
	private short shortValue;
	
	
	// Abstract Methods
	protected abstract byte getTag();
}
