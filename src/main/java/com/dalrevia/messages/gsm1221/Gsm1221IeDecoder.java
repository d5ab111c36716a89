package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.IeDecoderInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * This class implements IE decoding for GSM 12.21
 */

public class Gsm1221IeDecoder implements IeDecoderInterface {

    /**
     * Read the IE tag value from the supplied buffer, but leave the buffer
     * position unchanged. Returns a positive int value in the range 0..255.
     *
     * @param msgBuffer The buffer containing the message data; the position
     * of this buffer is left unchanged
     *
     * @exception java.lang.Exception If an error occurs.
     *
     * @return Return a positive int value representing the tag.
     */
    public int tagValue(ByteBuffer msgBuffer) throws Exception {
        int pos = msgBuffer.position();
        int tag = MsgUtils.byteToInt(msgBuffer.get());
        msgBuffer.position(pos);
        return tag;
    }
}
