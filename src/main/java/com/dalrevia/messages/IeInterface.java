package com.dalrevia.messages;

import java.nio.ByteBuffer;

/**
 * This IeInterface should be implemented by message information elements
 */
public interface IeInterface
{
	/**
	 * to get the name of the information element
	 * @return 		the name of this information element as a String
	 */
	public String getName();
	
	/**
	 * to get the length (in bytes) of an information element if encoded using the specified format
	 * @param format    the format to be used
	 * @return the length of the element in bytes
	 * @throws Exception
	 */
	public int getLength(EnumIeFormat format) throws Exception;
	
	/**
	 * to encode this information element using the specified format 
	 * @param format
	 * @return   the IE as ByteBuffer
	 * @throws Exception if msg is invalid, or if required format cannot be applied
	 */
	public ByteBuffer encode(EnumIeFormat format) throws Exception;
	
	/**
	 * to decode a specific information element within a ByteBuffer of all the information elements 
	 * of a message
	 * @param msg 		the ByteBuffer to be decoded   
	 * @param format	the format to be used
	 * @throws Exception if the msg is invalid
	 */
	public void decode(ByteBuffer msg, EnumIeFormat format) throws Exception;
}
