package com.dalrevia.messages;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Singleton holding one MessageDomain per EnumMessageDomain, each loaded from its XML file the
 * first time it is used.
 */
public class MessageManager 
{
	// construct & get
	private static final MessageManager INSTANCE = new MessageManager();
	private MessageManager() {}
	public static MessageManager getInstance() 
	{
		return INSTANCE;
	}
	// public methods
	public Message decodeMessage(EnumMessageDomain msgDomain, ByteBuffer msgBuffer) throws Exception
	{
		// get the message domain
		MessageDomain domain = getDomain(msgDomain);
		// tell the domain to decode the message
		return domain.decodeMessage(msgBuffer);
	}
	public ByteBuffer encodeMessage(Message msg) throws Exception
	{
		// get the message domain
		MessageDomain domain = getDomain(msg.getDomain());
		// tell the domain to encode the message
		return domain.encodeMessage(msg);
	}
	// private methods
	private MessageDomain getDomain(EnumMessageDomain msgDomain) throws Exception
	{
		// get the MessageDomain object
		MessageDomain domain = (MessageDomain)this.domainMap.get(msgDomain);
		// The domain is registered in domainMap during parsing, by endDocument, and is also
		// returned here.
		if(domain == null)
		{
			domain = addMessageDomain(msgDomain);
		}
		return domain;
	}
	/**
	 * The resource path is relative to this class's package, e.g.
	 * com/dalrevia/messages/abisccm/CcmMessages.xml.
	 */
	private MessageDomain addMessageDomain(EnumMessageDomain msgDomain) throws Exception
	{
		MessageDomain domain = null;
		// get the message definitions
		InputStream xmlStream = this.getClass().getResourceAsStream(msgDomain.getDirectory() +
				                "/" +
				                msgDomain.getXmlDefinitionFile());
		if(xmlStream == null)
			throw new Exception("Cannot load XML definition file for domain " + msgDomain.toString());
		else
		{	
			// Any parse or definition error is printed in the catch below and then rethrown to
			// the caller.
			try
			{
				// create factory things for the XML parser
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setValidating(false);
				SAXParser parser = factory.newSAXParser();
				// create our domain handler
				class MsgDomainHandler extends DefaultHandler
				{
					public MsgDomainHandler(EnumMessageDomain domain)
					{
						this.msgDomain = domain;
					}
					public MessageDomain getDomain()
					{
						return this.domain;
					}
					public void startElement(String namespaceURI, String localName, 
							                 String qualifiedName, Attributes atts) throws SAXException
					{
						try
						{
							// IDLE goes to DOMAIN on a domain element, and DOMAIN goes to MESSAGE
							// on the first message element; the state never returns to DOMAIN, so
							// decoder elements are still accepted in MESSAGE.
							switch(state)
							{
							case IDLE:
								// only interested in <domain> tags
								if(qualifiedName.equals("domain"))
								{
									// check domain name (reference comparison)
									String domainName = atts.getValue("name");
									if(domainName != this.msgDomain.getDirectory())
									{
										this.domain = new MessageDomain(this.msgDomain);
										this.state = DOMAIN;
									}
								} 
								break;
							case DOMAIN:
								// expect exactly one decoder definition, and one or more 
								// message definitions
								startNewDefintion(qualifiedName, atts);
								break;
							// A message definition ends only when the next non-ie element starts;
							// the last one is stored in endDocument instead.
							case MESSAGE:
								// look out for <ie> tags, anything else ends the message definition
								if(qualifiedName.equals("ie"))
								{
									// add an IE to the message definition
									addIeToMessageDefinition(this.msgDefinition, atts);
								}
								else
								{
									// add message definition to domain
									this.domain.addMessageDefinition(this.msgDefinition);
									// now check things
									startNewDefintion(qualifiedName, atts);
								}
								break;
							default:
								break;
							}
						}
						catch(Exception e)
						{
							throw new SAXException(e);
						}
					}
					public void endDocument()
					{
						// If no domain element was accepted, nothing is registered and getDomain
						// later returns null.
						if(this.domain != null)
						{
							if(this.msgDefinition != null)
								this.domain.addMessageDefinition(this.msgDefinition);
							// register the new message domain
							MessageManager.this.domainMap.put(this.msgDomain, this.domain);
						}
					}
					/**
					 * Elements other than decoder, iedecoder and message are ignored; a second
					 * decoder or iedecoder throws.
					 */
					private void startNewDefintion(String qualifiedName, Attributes atts) throws Exception
					{
						if(qualifiedName.equals("decoder"))
						{
							// attach the decoder to the domain
							String decoderIe = atts.getValue("ieclass");
							if(decoderIe == null)
								throw new Exception("missing ieclass attribute");
							this.domain.createDecoder(decoderIe);
						}
						else if(qualifiedName.equals("iedecoder"))
						{
							// attach the IE decoder to the domain
							String decoderIe = atts.getValue("ieclass");
							if(decoderIe == null)
								throw new Exception("missing ieclass attribute");
							this.domain.createIeDecoder(decoderIe);
						}
						else if(qualifiedName.equals("message"))
						{
							// create a new message definition, and switch states so @ in MESSAGE state
							String name = atts.getValue("name");
							String value = atts.getValue("value");
							if((name == null) || (value == null))
								throw new Exception("missing message name attribute");
							else
							{
								this.msgDefinition = new MessageDefinition(name, value);
								this.state = MESSAGE;
							}
						}
						// else ... do not care
					}
					private void addIeToMessageDefinition(MessageDefinition msgDefn, Attributes atts) throws Exception
					{
						// get all the IE attributes
						String ieClass    = atts.getValue("class");
						String iePresence = atts.getValue("presence");
						String ieFormat   = atts.getValue("format");
						// An ie element lacking class, presence or format is skipped without
						// error, as is a presence other than mandatory or optional.
						if((ieClass != null) && (iePresence != null) && (ieFormat != null))
						{
							IeDefinition ieDefn = new IeDefinition(ieClass,ieFormat);
							// decide whether it goes into the mandatory or optional list
							String ieTag = atts.getValue("tag");
							// The tag is parsed as decimal; a non-numeric tag throws, and the
							// SAXException wrapper in startElement ends the parse.
							if(ieTag != null) 
								ieDefn.setTag((new Integer(ieTag)).intValue());
							if(iePresence.equals("mandatory"))
							{
								msgDefn.addMandatoryIe(ieDefn);
							}
							else if(iePresence.equals("optional"))
							{
								msgDefn.addOptionalIe(ieDefn);
								if(ieTag == null)
									throw new Exception("optional IE with no tag value: " + ieClass);
							}
						}
					}
					// found state
					private EnumMessageDomain msgDomain = null;
					private MessageDomain domain = null;
					private int state = IDLE;
					private static final int IDLE    = 0;
					private static final int DOMAIN  = 1;
					private static final int MESSAGE = 2;
					MessageDefinition msgDefinition = null;
				}
				// create an instance of the XML parsing for the message domain
				MsgDomainHandler handler = new MsgDomainHandler(msgDomain);
				// do it
				parser.parse(xmlStream, handler);
				// finished so get the domain
				domain = handler.getDomain();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				xmlStream.close();
			}
		}
		return domain;
	}
	// private stuff 
	// NOTE: the map is synchronised
	private Map domainMap = Collections.synchronizedMap(new HashMap());
}
