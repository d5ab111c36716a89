package com.dalrevia.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MessageDomain
{
	// constructor
	public MessageDomain(EnumMessageDomain domain)
	{
		msgDomain = domain;
	}
	// public methods (to be accessible from MessageManager)
	public void createDecoder(String ieName) throws Exception
	{
		if(this.decoder == null)
		{
			// The decoder must have a public no-argument constructor, for example
			// com.dalrevia.messages.abisccm.SomeDecoder.
			Class c = Class.forName("com.dalrevia.messages." + this.msgDomain.getDirectory() + "." + ieName);
			this.decoder = (MessageDecoderInterface)c.newInstance();
		}
		else
			throw new Exception("Message decoder is already defined");
	}
	public void createIeDecoder(String ieName) throws Exception
	{
		if(this.ieDecoder == null)
		{
			Class c = Class.forName("com.dalrevia.messages." + this.msgDomain.getDirectory() + "." + ieName);
			this.ieDecoder = (IeDecoderInterface)c.newInstance();
		}
		else
			throw new Exception("IE decoder is already defined");
	}
	/**
	 * A second definition with the same name or value replaces the first one in its map.
	 */
	public void addMessageDefinition(MessageDefinition msgDefn)
	{
		// add the message definition to the map
		this.msgDefnMap.put(msgDefn.getName(), msgDefn);
		// add the message definition name & value to the message id map
		this.msgIdMap.put(msgDefn.getValue(),msgDefn.getName());
	}
	/**
	 * Mandatory IEs are read first, in definition order, with no tag lookup; every byte left after
	 * them is read as a tagged optional IE.
	 */
	public Message decodeMessage(ByteBuffer msgBuffer) throws Exception
	{
		Message msg = null;
		// msgType may move the position, and the rewind below is what lets the first mandatory IE
		// start at byte 0.
		int msgType = this.decoder.msgType(msgBuffer);
		// before we can get the message name, we must reset the ByteBuffer position
		msgBuffer.rewind();
		// get the name
		String msgName = (String)this.msgIdMap.get(String.valueOf(msgType));
		if(msgName == null)
			throw new Exception("unrecognised message type: " + String.valueOf(msgType) 
					                + " in domain: " + this.msgDomain.toString());
		else
		{	
			// find the message definition
			MessageDefinition defn = (MessageDefinition)this.msgDefnMap.get(msgName);
			if(defn == null)
				throw new Exception("cannot find message definition for " + msgName);
			else
			{
				// create the message object
				msg = new Message(this.msgDomain, msgName);
				// process the mandatory information elements 
				ListIterator i         = defn.mandatoryIeList.listIterator();
				while(i.hasNext())
				{
					// A fresh instance of the IE class is created per occurrence, so each class
					// needs a public no-argument constructor.
					IeDefinition ieDefn = (IeDefinition)i.next();
					// get an object for the IE
					Class c = Class.forName("com.dalrevia.messages." + this.msgDomain.getDirectory() + "." + ieDefn.getName());
					Object inst  = c.newInstance();
					IeInterface ie = (IeInterface)inst;
					ie.decode(msgBuffer, ieDefn.getFormat());
					// split out the information elements
					msg.addIe(ie);
				}
				// process the optional information elements 
				while(msgBuffer.hasRemaining())
				{
					// get the next tag value
					int tag = this.ieDecoder.tagValue(msgBuffer);
					// get the correct IE definition
					IeDefinition ieDefn = (IeDefinition)defn.optionalIeTagMap.get(new Integer(tag));
					// Any tag not listed as optional for this message stops decoding of the whole
					// message.
					if(ieDefn == null)
						throw new Exception("unknown optional IE(" + tag + ") in message " + msgName);
					// get an object for the IE
					Class c = Class.forName("com.dalrevia.messages." + this.msgDomain.getDirectory() + "." + ieDefn.getName());
					Object inst  = c.newInstance();
					IeInterface ie = (IeInterface)inst;
					ie.decode(msgBuffer, ieDefn.getFormat());
					// split out the information elements
					msg.addIe(ie);
				}
			}
		}
		// return the message object
		return msg;
	}
	/**
	 * Two passes: the first checks IE order and sums lengths so the buffer can be sized exactly,
	 * the second encodes with the formats chosen in the first.
	 */
	public ByteBuffer encodeMessage(Message msg) throws Exception
	{
		ByteBuffer buffer = null;
		
		// get the message definition
		MessageDefinition defn = (MessageDefinition)this.msgDefnMap.get(msg.getName());
		if(defn == null)
			throw new Exception("cannot find message definition for " + msg.getName());
		else
		{
			// Get the EnumIeFormat & length for each element
			List ieFormatList = new ArrayList();
			// Message IEs must start with the mandatory ones, in definition order; once that list
			// is used up, each remaining IE must be a known optional one.
			boolean doingMandatory = !defn.mandatoryIeList.isEmpty();
			ListIterator itr = defn.mandatoryIeList.listIterator();
			IeInterface ie;
			int length = 0;
			msg.rewind();
			for(ie = msg.getNextIe(); ie != null; ie = msg.getNextIe())
			{
				if(doingMandatory)
				{
					if(itr.hasNext())
					{
						IeDefinition ieDefn = (IeDefinition)itr.next();
						if(ie.getName().equals(ieDefn.getName()))
						{
							ieFormatList.add(ieDefn.getFormat());
							length += ie.getLength(ieDefn.getFormat());
						}
						else
							throw new Exception("missing mandatory IE " + ieDefn.getName());
					}
					else
						doingMandatory = false;
				}
				// Also runs on the IE that exhausted the mandatory list, so that IE is checked as
				// optional rather than dropped.
				if(!doingMandatory)
				{
					IeDefinition ieDefn = (IeDefinition)defn.optionalIeMap.get(ie.getName());
					if(ieDefn == null)
						throw new Exception("IE " + ie.getName() + " not in optional list");
					else
					{
						ieFormatList.add(ieDefn.getFormat());
						length += ie.getLength(ieDefn.getFormat());
					}
				}
			}
			if(doingMandatory && itr.hasNext())
				throw new Exception("missing mandatory IE " + ((IeDefinition)itr.next()).getName());
			// allocate the ByteBuffer
			buffer = ByteBuffer.allocate(length);
			// translate the information element(s) to ByteBuffer(s)
			msg.rewind();
			// The formats list has one entry per IE, in message order, so this walk pairs each IE
			// with the format chosen in the first pass.
			itr = ieFormatList.listIterator();
			for(ie = msg.getNextIe(); ie != null; ie = msg.getNextIe())
			{
				if(itr.hasNext())
				{
					EnumIeFormat format = (EnumIeFormat)itr.next();
					// getLength must equal the size of what encode returns; the buffer is
					// allocated to the exact sum, so larger output overflows it.
					buffer.put(ie.encode(format));
				}
				else
					throw new Exception("no ieFormat");
			}
			// flip the ByteBuffer
			buffer.flip();
		}
		// return the ByteBuffer that contains all the data
		return buffer;
	}
	// private stuff
	private MessageDecoderInterface decoder = null;
	private IeDecoderInterface ieDecoder = null;
	/**
	 * Keyed by the message value string and giving the message name, which then keys msgDefnMap.
	 */
	private Map msgIdMap = Collections.synchronizedMap(new HashMap());
	private Map msgDefnMap = Collections.synchronizedMap(new HashMap());
	// the domain that this class is managing messages for
	private EnumMessageDomain msgDomain = null;
}
