package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MessageDecoderInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * IE encapsulating the GSM-12-21 IPA message type (M)
 */
public class Gsm1221IeMessageType implements IeInterface, MessageDecoderInterface {
    // Constructors
    public Gsm1221IeMessageType() {
    }

    
    /**
     * Stored as given, with no check that it matches one of the constants below.
     */
    public Gsm1221IeMessageType(byte msgType) {
    	setMsgType(msgType);
    }


    //Interface Methods
    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
        // Only the V format (value byte, no tag) is handled; any other format throws before the
        // buffer is read, so its position is unchanged.
        if (format == EnumIeFormat.IE_FORMAT_V) {
            // Consumes exactly one byte from the buffer's current position; an empty buffer throws
            // BufferUnderflowException.
            msgType = buffer.get();
        } else {
            throw new Exception("Format not supported");
        }
    }


    public ByteBuffer encode(EnumIeFormat format) throws Exception {
        if (format == EnumIeFormat.IE_FORMAT_V) {
            ByteBuffer buf = ByteBuffer.allocate(this.getLength(format));
            buf.put(msgType);
            // Flip resets position to 0 and limit to 1, so the caller reads the byte just written;
            // without it nothing would remain to read.
            buf.flip();
            return buf;
        } else {
            throw new Exception("Format not supported");
        }
    }


    /**
     * In V format the IE is always one byte: no tag and no length field.
     */
    public int getLength(EnumIeFormat format) throws Exception {
        if (format == EnumIeFormat.IE_FORMAT_V) {
            return 1;
        } else {
            throw new Exception("Format not supported");
        }
    }
    

    /**
     * Decodes from the buffer's current position, advancing it by one byte, and overwrites the
     * stored type as a side effect. Types at 0x80 and above are negative as Java bytes, so compare
     * the result with the same MsgUtils.byteToInt conversion of a constant, not with the raw byte.
     */
    public int msgType(ByteBuffer msgBuffer) throws Exception {
    	decode(msgBuffer, EnumIeFormat.IE_FORMAT_V);
    	return MsgUtils.byteToInt(msgType);
    }
  
    
    public byte getMsgType() {
    	return msgType;
    }
    
    
    public void setMsgType(byte type) {
    	msgType = type;
    }


    public String getName() {
        return "Gsm1221IeMessageType";
    }

    // IPA Message Types (GSM-12-21)
	private byte msgType = 0;
	/**
	 * Most requests are followed by their ACK at +1 and NACK at +2, e.g. LOAD_DATA_INITIATE 0x01,
	 * ACK 0x02, NACK 0x03. Some break the pattern: LOAD_DATA_SEGMENT and LOAD_DATA_ABORT have no
	 * NACK, and the reports have neither reply.
	 */
	public static final byte LOAD_DATA_INITIATE  		= 0x01;
	public static final byte LOAD_DATA_INITIATE_ACK 	= 0x02;
	public static final byte LOAD_DATA_INITIATE_NACK 	= 0x03;
	public static final byte LOAD_DATA_SEGMENT 			= 0x04;
	public static final byte LOAD_DATA_SEGMENT_ACK 		= 0x05;
	public static final byte LOAD_DATA_ABORT 			= 0x06;
	public static final byte LOAD_DATA_END 				= 0x07;
	public static final byte LOAD_DATA_END_ACK 			= 0x08;
	public static final byte LOAD_DATA_END_NACK 		= 0x09;
	public static final byte SW_ACTIVATE_REQUEST 		= 0x0A;
	public static final byte SW_ACTIVATE_REQUEST_ACK 	= 0x0B;
	public static final byte SW_ACTIVATE_REQUEST_NACK 	= 0x0C;
	public static final byte ACTIVATE_SW 				= 0x0D;
	public static final byte ACTIVATE_SW_ACK 			= 0x0E;
	public static final byte ACTIVATE_SW_NACK 			= 0x0F;
	public static final byte SW_ACTIVATED_REPORT 		= 0x10;
	public static final byte ESTABLISH_TEI 				= 0x21;
	public static final byte ESTABLISH_TEI_ACK 			= 0x22;
	public static final byte ESTABLISH_TEI_NACK 		= 0x23;
	public static final byte CONNECT_TERRESTRIAL_SIGNALLING = 0x24;
	public static final byte CONNECT_TERRESTRIAL_SIGNALLING_ACK = 0x25;
	public static final byte CONNECT_TERRESTRIAL_SIGNALLING_NACK = 0x26;
	public static final byte DISCONNECT_TERRESTRIAL_SIGNALLING = 0x27;
	public static final byte DISCONNECT_TERRESTRIAL_SIGNALLING_ACK = 0x28;
	public static final byte DISCONNECT_TERRESTRIAL_SIGNALLING_NACK = 0x29;
	public static final byte CONNECT_TERRESTRIAL_TRAFFIC = 0x2A;
	public static final byte CONNECT_TERRESTRIAL_TRAFFIC_ACK = 0x2B;
	public static final byte CONNECT_TERRESTRIAL_TRAFFIC_NACK = 0x2C;
	public static final byte DISCONNECT_TERRESTRIAL_TRAFFIC = 0x2D;
	public static final byte DISCONNECT_TERRESTRIAL_TRAFFIC_ACK = 0x2E;
	public static final byte DISCONNECT_TERRESTRIAL_TRAFFIC_NACK = 0x2F;
	public static final byte CONNECT_MULTI_DROP_LINK 	= 0x31;
	public static final byte CONNECT_MULTI_DROP_LINK_ACK = 0x32;
	public static final byte CONNECT_MULTI_DROP_LINK_NACK = 0x33;
	public static final byte DISCONNECT_MULTI_DROP_LINK = 0x34;
	public static final byte DISCONNECT_MULTI_DROP_LINK_ACK = 0x35;
	public static final byte DISCONNECT_MULTI_DROP_LINK_NACK = 0x36;
	public static final byte SET_BTS_ATTRIBUTES 		= 0x41;
	public static final byte SET_BTS_ATTRIBUTES_ACK 	= 0x42;
	public static final byte SET_BTS_ATTRIBUTES_NACK 	= 0x43;
	public static final byte SET_RADIO_CARRIER_ATTRIBUTES = 0x44;
	public static final byte SET_RADIO_CARRIER_ATTRIBUTES_ACK = 0x45;
	public static final byte SET_RADIO_CARRIER_ATTRIBUTES_NACK = 0x46;
	public static final byte SET_CHANNEL_ATTRIBUTES 	= 0x47;
	public static final byte SET_CHANNEL_ATTRIBUTES_ACK = 0x48;
	public static final byte SET_CHANNEL_ATTRIBUTES_NACK = 0x49;
	public static final byte PERFORM_TEST 				= 0x51;
	public static final byte PERFORM_TEST_ACK 			= 0x52;
	public static final byte PERFORM_TEST_NACK 			= 0x53;
	public static final byte TEST_REPORT 				= 0x54;
	public static final byte SEND_TEST_REPORT 			= 0x55;
	public static final byte SEND_TEST_REPORT_ACK 		= 0x56;
	public static final byte SEND_TEST_REPORT_NACK 		= 0x57;
	public static final byte STOP_TEST 					= 0x58;
	public static final byte STOP_TEST_ACK 				= 0x59;
	public static final byte STOP_TEST_NACK 			= 0x5A;
	public static final byte STATE_CHANGED_EVENT_REPORT = 0x61;
	public static final byte FAILURE_EVENT_REPORT 		= 0x62;
	public static final byte STOP_SENDING_EVENT_REPORTS = 0x63;
	public static final byte STOP_SENDING_EVENT_REPORTS_ACK = 0x64;
	public static final byte STOP_SENDING_EVENT_REPORTS_NACK = 0x65;
	public static final byte RESTART_SENDING_EVENT_REPORTS = 0x66;
	public static final byte RESTART_SENDING_EVENT_REPORTS_ACK = 0x67;
	public static final byte RESTART_SENDING_EVENT_REPORTS_NACK = 0x68;
	public static final byte CHANGE_ADMIN_STATE 		= 0x69;
	public static final byte CHANGE_ADMIN_STATE_ACK 	= 0x6A;
	public static final byte CHANGE_ADMIN_STATE_NACK 	= 0x6B;
	public static final byte CHANGE_ADMIN_STATE_REQUEST = 0x6C;
	public static final byte CHANGE_ADMIN_STATE_REQUEST_ACK = 0x6D;
	public static final byte CHANGE_ADMIN_STATE_REQUEST_NACK = 0x6E;
	public static final byte CHANGEOVER 				= 0x71;
	public static final byte CHANGEOVER_ACK				= 0x72;
	public static final byte CHANGEOVER_NACK			= 0x73;
	public static final byte OPSTART					= 0x74;
	public static final byte OPSTART_ACK				= 0x75;
	public static final byte OPSTART_NACK				= 0x76;

	/**
	 * Values from 0x80 up do not fit a signed byte literal, so they go through MsgUtils.intToByte;
	 * 0x87 is -121 as a byte. The list is out of numeric order: 0x77-0x79 continue after OPSTART's
	 * 0x74-0x76, and 0x81-0x89 follow.
	 */
	public static final byte REINITIALIZE				= MsgUtils.intToByte(0x87);
	public static final byte REINITIALIZE_ACK			= MsgUtils.intToByte(0x88);
	public static final byte REINITIALIZE_NACK			= MsgUtils.intToByte(0x89);	
	public static final byte SET_SITE_OUTPUTS			= MsgUtils.intToByte(0x77);
	public static final byte SET_SITE_OUTPUTS_ACK		= MsgUtils.intToByte(0x78);
	public static final byte SET_SITE_OUTPUTS_NACK		= MsgUtils.intToByte(0x79);

	public static final byte GET_ATTRIBUTES				= MsgUtils.intToByte(0x81);
	public static final byte GET_ATTRIBUTES_RESPONSE 	= MsgUtils.intToByte(0x82);
	public static final byte GET_ATTRIBUTES_NACK		= MsgUtils.intToByte(0x83);
	public static final byte SET_ALARM_THRESHOLD		= MsgUtils.intToByte(0x84);
	public static final byte SET_ALARM_THRESHOLD_ACK	= MsgUtils.intToByte(0x85);
	public static final byte SET_ALARM_THRESHOLD_NACK	= MsgUtils.intToByte(0x86);

	/**
	 * IPA-specific types take 0xE0-0xF4 in request/ACK/NACK triples, e.g. IPA_DEFAULT_BOOT_SW
	 * 0xEC, ACK 0xED, NACK 0xEE.
	 */
	public static final byte IPA_CONNECT_IP_SIGNALLING 				= MsgUtils.intToByte(0xE0);
	public static final byte IPA_CONNECT_IP_SIGNALLING_ACK			= MsgUtils.intToByte(0xE1);
	public static final byte IPA_CONNECT_IP_SIGNALLING_NACK			= MsgUtils.intToByte(0xE2);
	public static final byte IPA_DISCONNECT_IP_SIGNALLING			= MsgUtils.intToByte(0xE3);
	public static final byte IPA_DISCONNECT_IP_SIGNALLING_ACK		= MsgUtils.intToByte(0xE4);
	public static final byte IPA_DISCONNECT_IP_SIGNALLING_NACK		= MsgUtils.intToByte(0xE5);
	public static final byte IPA_CONNECT_IP_TRAFFIC					= MsgUtils.intToByte(0xE6);
	public static final byte IPA_CONNECT_IP_TRAFFIC_ACK				= MsgUtils.intToByte(0xE7);
	public static final byte IPA_CONNECT_IP_TRAFFIC_NACK			= MsgUtils.intToByte(0xE8);
	public static final byte IPA_DISCONNECT_IP_TRAFFIC				= MsgUtils.intToByte(0xE9);
	public static final byte IPA_DISCONNECT_IP_TRAFFIC_ACK			= MsgUtils.intToByte(0xEA);
	public static final byte IPA_DISCONNECT_IP_TRAFFIC_NACK			= MsgUtils.intToByte(0xEB);	
	public static final byte IPA_DEFAULT_BOOT_SW					= MsgUtils.intToByte(0xEC);
	public static final byte IPA_DEFAULT_BOOT_SW_ACK				= MsgUtils.intToByte(0xED);
	public static final byte IPA_DEFAULT_BOOT_SW_NACK				= MsgUtils.intToByte(0xEE);
	public static final byte IPA_SET_NV_ATTRIBUTES					= MsgUtils.intToByte(0xEF);
	public static final byte IPA_SET_NV_ATTRIBUTES_ACK				= MsgUtils.intToByte(0xF0);
	public static final byte IPA_SET_NV_ATTRIBUTES_NACK				= MsgUtils.intToByte(0xF1);
	public static final byte IPA_GET_NV_ATTRIBUTES					= MsgUtils.intToByte(0xF2);
	public static final byte IPA_GET_NV_ATTRIBUTES_ACK				= MsgUtils.intToByte(0xF3);
	public static final byte IPA_GET_NV_ATTRIBUTES_NACK				= MsgUtils.intToByte(0xF4);
}
