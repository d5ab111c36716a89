/*
 * Represents a message type as a bare one-byte value IE, with no identifier or length, in the V
 * format only. It also serves as a message decoder: msgType reads the byte from a message buffer
 * through decode, advancing the buffer, and returns it as an int. The constants list the known
 * message type codes.
 */
package com.dalrevia.messages.abisccm;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MessageDecoderInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class CcmIeMessageType implements IeInterface, MessageDecoderInterface {

    public CcmIeMessageType() 
    {
    }

    public CcmIeMessageType(byte msgType) 
    {
        setMsgType(msgType);
    }

    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception 
    {
        if (format == EnumIeFormat.IE_FORMAT_V) 
        {
            // There is no identifier to check, so any byte is accepted as the message type.
            msgType = buffer.get();
        }
        else {
            throw new Exception("Format not supported");
        }
    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception 
    {
        if (format == EnumIeFormat.IE_FORMAT_V) 
        {
            // getLength returns 1 here, so the buffer holds exactly the type byte.
            ByteBuffer buf = ByteBuffer.allocate(getLength(format));
            buf.put(msgType);
            buf.flip();
            return buf;
        } 
        else {
            throw new Exception("Format not supported");
        }
    }

    public int getLength(EnumIeFormat format) throws Exception 
    {
        if (format != EnumIeFormat.IE_FORMAT_V) {
            throw new Exception("Format not supported");
        }

        return 1;
    }

    /**
     * Unlike CcmIeDecoder.tagValue, this consumes the byte, so the buffer is left just past the
     * type byte. It also overwrites this object's stored msgType.
     */
    public int msgType(ByteBuffer msgBuffer) throws Exception 
    {
        decode(msgBuffer, EnumIeFormat.IE_FORMAT_V);
        // Converted through MsgUtils so callers get an int rather than a byte.
        return MsgUtils.byteToInt(msgType);
    }

    public byte getMsgType() 
    {
        return msgType;
    }

    public void setMsgType(byte type) 
    {
        msgType = type;
    }

    public String getName()
    {
        return "CcmIeMessageType";
    }

    private byte msgType = 0x00;

    /**
     * Codes 0x02 and 0x03 have no constant, and a received byte is never checked against this
     * list.
     */
    public static final byte MSG_TYPE_HEARTBEAT = 0x00;
    public static final byte MSG_TYPE_HEARTBEAT_ACK = 0x01;    
    public static final byte MSG_TYPE_IDENTITY_REQUEST = 0x04;    
    public static final byte MSG_TYPE_IDENTITY = 0x05;        
    public static final byte MSG_TYPE_IDENTITY_ACK = 0x06;        
    public static final byte MSG_TYPE_IDENTITY_NACK = 0x07;            
    public static final byte MSG_TYPE_PROXY = 0x08;            
    public static final byte MSG_TYPE_PROXY_ACK = 0x09;            
    public static final byte MSG_TYPE_PROXY_NACK = 0x0a;                
}
