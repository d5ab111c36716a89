/*
 * Peeks at the tag byte of the next IE in a message buffer without consuming it.
 */
package com.dalrevia.messages.abisccm;

import com.dalrevia.messages.IeDecoderInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class CcmIeDecoder implements IeDecoderInterface {

    public CcmIeDecoder()
    {
    }
    
    public int tagValue(ByteBuffer msgBuffer) throws Exception
    {
        // The position is saved and restored so a following decode call still sees the tag byte.
        int pos = msgBuffer.position();
        int tag = MsgUtils.byteToInt(msgBuffer.get());
        msgBuffer.position(pos);
        return tag;
    }    
}
