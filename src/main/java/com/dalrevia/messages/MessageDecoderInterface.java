package com.dalrevia.messages;

import java.nio.ByteBuffer;

public interface MessageDecoderInterface
{
	// method to get the message type from ByteBuffer assuming it 
	// starts at the far left hand position
	public int msgType(ByteBuffer msg) throws Exception;
}
