package com.dalrevia.messages;

import java.nio.ByteBuffer;

/**
 * decodeMessage calls the IE's decode with the buffer wherever this method leaves it, so the two
 * must agree on whether the tag bytes are consumed.
 */
public interface IeDecoderInterface
{
	// method to get the tag value of the next IE from the ByteBuffer
	// at its current position
	public int tagValue(ByteBuffer msg) throws Exception;
}
