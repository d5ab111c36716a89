package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;

import java.nio.ByteBuffer;

/**
 * IE encapsulating the GSM-12-21 IPA NACK Cause (M)
 */
public class Gsm1221IeNackCause implements IeInterface {
	// Constructors
	public Gsm1221IeNackCause() {
	}


	public Gsm1221IeNackCause(Gsm1221EnumNackCause cause) {
		setCause(cause);
	}

	

	// Interface methods
	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			// The tag byte is consumed before the comparison, so on a mismatch the buffer has
			// already advanced one byte when the exception is thrown.
			if (buffer.get() == IEI_NACK_CAUSE) {
				nackCause  = Gsm1221EnumNackCause.decode(buffer.get());
			} 
			else {
				throw new Exception("Not a Nack Cause IE");
			}
		} 
		else {
			throw new Exception("Format not supported");
		}
	}
	

	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			ByteBuffer buf = ByteBuffer.allocate(this.getLength(format));
			buf.put(IEI_NACK_CAUSE);  
			// The cause defaults to NACK_NULL; after setCause(null) this call throws
			// NullPointerException.
			buf.put(nackCause.getByte());
			buf.flip();
			return buf;
		} 
		else {
			throw new Exception("Format not supported");
		}
	}


	public int getLength(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			// TV format: one tag byte plus one cause byte.
			int length = 2;
			return length;
		} 
		else {
			throw new Exception("Format not supported");
		}
	}


	public Gsm1221EnumNackCause getCause() {
		return nackCause;
	}


	public void setCause(Gsm1221EnumNackCause cause) {
		this.nackCause = cause;
	}


	public String getName() {
		return "Gsm1221IeNackCause"; 
	}
	
	
	// Members
	private Gsm1221EnumNackCause nackCause = Gsm1221EnumNackCause.NACK_NULL;
	public static final byte IEI_NACK_CAUSE = 0x22;  
}
