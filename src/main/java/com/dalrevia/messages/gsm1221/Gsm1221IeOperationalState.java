package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;

import java.nio.ByteBuffer;

/**
 * IE encapsulating the GSM-12-21 IPA Operational State TV IE
 */
public class Gsm1221IeOperationalState implements IeInterface {
	// Constructors
	public Gsm1221IeOperationalState() {
	}
	

	/**
	 * Stored as given, with no check against OPSTATE_DISABLED or OPSTATE_ENABLED.
	 */
	public Gsm1221IeOperationalState(byte operationalState) {
		this.operationalState = operationalState;
	}

	
	public byte getOperationalState() {
		return operationalState;
	}
	
		
	// Interface methods
	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			// The tag byte is consumed before the comparison, so a mismatch leaves the buffer one
			// byte ahead.
			if (buffer.get() == IEI_OPERATIONAL_STATE) {
				operationalState = buffer.get();
			}
			else {
				throw new Exception("Not an Operational State IE");
			}
		}
		else {
			throw new Exception("Format not supported");
		}
	}


	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			ByteBuffer buf = ByteBuffer.allocate(this.getLength(format));
			buf.put(IEI_OPERATIONAL_STATE); 
			buf.put(operationalState);
			buf.flip();
			return buf;
		}
		else {
			throw new Exception("Format not supported");
		}
	}


	public int getLength(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			// One tag byte plus one state byte.
			int length = 2;
			return length;
		}
		else {
			throw new Exception("Format not supported");
		}
	}


	public String getName() {
		return "Gsm1221IeOperationalState";
	}

	
	// Members
	private byte operationalState;
	
	// Constants
	public static final byte IEI_OPERATIONAL_STATE = (byte) 0x24;
	/**
	 * The no-arg constructor leaves the state at 0, which matches neither constant until decode or
	 * the other constructor sets it.
	 */
	public static final byte OPSTATE_DISABLED      = 0x01;
	public static final byte OPSTATE_ENABLED       = 0x02;
}
