package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * IE encapsulating the GSM-12-21 Generic IPA IE Object Class and Instance
 */
public class Gsm1221IeObjectClassAndInstance implements IeInterface {
	// Constructors
	public Gsm1221IeObjectClassAndInstance() {
	}


	public Gsm1221IeObjectClassAndInstance(Gsm1221Object object) {
		setObject(object);
	}


	// Interface methods
	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_V) {
			// Four bytes in fixed order: object class, then the BTS, TRX and channel instance
			// numbers.
			Gsm1221EnumObjectClass objClass = Gsm1221EnumObjectClass.decode( buffer.get() );
			int bts = MsgUtils.byteToInt( buffer.get() );
			int trx = MsgUtils.byteToInt( buffer.get() );
			int chan = MsgUtils.byteToInt( buffer.get() );
			// Each decode builds a new object, replacing any set earlier through setObject.
			objectClassAndInstance = new Gsm1221Object(objClass, bts, trx, chan);
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	
	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_V) {
			ByteBuffer buf = ByteBuffer.allocate(this.getLength(format));
			// The object is null until setObject or decode runs; encoding before that throws
			// NullPointerException after the buffer has been allocated.
			buf.put(objectClassAndInstance.getObjClass().getByte());
			// Each instance number is written as a single byte, so only values that fit one byte
			// survive encoding.
			buf.put(MsgUtils.intToByte(objectClassAndInstance.getBts()));
			buf.put(MsgUtils.intToByte(objectClassAndInstance.getTrxOrRadioCarrier()));
			buf.put(MsgUtils.intToByte(objectClassAndInstance.getChannel()));
			buf.flip();
			return buf;
		}
		else {
			throw new Exception("Format not supported");
		}
	}


	public int getLength(EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_V) {
			int length = 4;  // Object Class, Instances 0-2
			return length;
		}
		else {
			throw new Exception("Format not supported");
		}
	}


	public Gsm1221Object getObject() 
	{
		return objectClassAndInstance;
	}


	public void setObject(Gsm1221Object object)
	{
		objectClassAndInstance = object;
	}
	

	public String getName() {
		return "Gsm1221IeObjectClassAndInstance"; 
	}
	
	
	// Members
	private Gsm1221Object objectClassAndInstance = null;
}
