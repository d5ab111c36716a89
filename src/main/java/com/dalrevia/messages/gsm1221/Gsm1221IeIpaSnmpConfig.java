/*
 * Converts SNMP settings to and from a TLV element whose body is a run of nested TLV sub-elements,
 * each made of a one-byte tag, a two-byte length and a value. encode first calls getLength to size
 * its buffer. It then writes the outer header and one sub-element for each non-null field, so
 * getLength and encode must agree on which fields are present and how many bytes each takes.
 * decode walks the body until the outer length is used up, filling only the fields whose tags it
 * meets and reading past unknown tags. Strings travel as one byte per char plus a zero byte, which
 * decode strips again.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;
import com.dalrevia.utils.IpAddress;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Encoding for SNMP configuration settings. Elements that are not set are
 * left out of the encoding. Each contained IE must be provided within a TLV
 * (Tag Length Value) format IE.
 */
 public class Gsm1221IeIpaSnmpConfig
    implements IeInterface
{
   /********************************************************************** 
    * Public Methods
    **********************************************************************/
   /**
    * Method with signature required by IeInterface to read a stream and
    * deserialise its contents into the specific elements.
    */
   public void decode(ByteBuffer stream, EnumIeFormat format) throws Exception
   {
       // Only the TLV format is handled; any other format ends in the exception at the bottom of
       // the method.
       if (format == EnumIeFormat.IE_FORMAT_TLV)
       {
           int content_length;
           byte iei;
           
           // The tag byte is consumed here whether or not it matches, so on a mismatch the stream
           // has already moved on by one byte.
           if (stream.get() == IEI_IPA_SNMP_CONFIG)
           {
               // The outer length counts only the body, not the three header bytes, and serves as
               // a budget of bytes still to read.
               int length = MsgUtils.shortToInt(stream.getShort());
               int remaining = length;
               
               // Each pass reads one sub-element header and charges 3 plus its content length
               // against the budget. A body holding a trap address (3+4) and a trap port (3+2)
               // starts at 12, drops to 5 and then to 0, and the loop ends.
               while (remaining > 0)
               {
                   iei = stream.get();
                   content_length = MsgUtils.shortToInt(stream.getShort());
                   remaining = remaining - 3 - content_length;            

                   // Fields are only assigned when their tag appears, so a field absent from the
                   // stream keeps whatever value it had before decode.
                   switch (iei) 
                    {                    
                        case IEI_IPA_SNMP_COMMUNITY_STRING:
                            {
                                // Each byte becomes one char in the range 0 to 255, and one
                                // trailing zero byte, as written by encode, is removed so the
                                // string round-trips.
                                StringBuffer tmp = new StringBuffer(content_length);
                                for (int i = 0; i < content_length; i++)
                                {
                                    tmp.append((char) stream.get());
                                }
                                if (tmp.charAt(content_length - 1) == '\0')
                                {
                                    tmp.deleteCharAt(content_length - 1);
                                }

                                community_string = tmp.toString();
                            }
                            break;
                        
                        case IEI_IPA_SNMP_TRAP_ADDRESS:
                            {
                                // The trap address is taken as four bytes, which
                                // InetAddress.getByAddress turns into an IPv4 address.
                                byte data[] = new byte[4];

                                stream.get(data);
                                trap_address = new IpAddress(InetAddress.getByAddress(data));
                            }
                            break;
                            
                        case IEI_IPA_SNMP_TRAP_PORT:
                            {
                                // Read as an unsigned 16-bit value. Encode writes shortValue(), so
                                // the same 16 bits round-trip.
                                trap_port = new Integer(stream.getShort() & 0xFFFF);
                            }
                            break;

                        case IEI_IPA_SNMP_MANAGER_ADDRESS:
                            {
                                // A new collection replaces any earlier list, and one address is
                                // read per full four bytes of content, so a content length of 8
                                // yields two addresses.
                                manager_address = new Vector();
                                
                                while (content_length >= 4)
                                {
                                    content_length -= 4;               
                                    
                                    byte data[] = new byte[4];

                                    stream.get(data);
                                    manager_address.add(new IpAddress(InetAddress.getByAddress(data)));
                                }
                            }
                            break;
                            
                        case IEI_IPA_SNMP_SYSTEM_CONTACT:
                            {
                                // Uses the same byte-per-char reading and trailing-zero removal as
                                // the community string.
                                StringBuffer tmp = new StringBuffer(content_length);
                                for (int i = 0; i < content_length; i++)
                                {
                                    tmp.append((char) stream.get());
                                }
                                if (tmp.charAt(content_length - 1) == '\0')
                                {
                                    tmp.deleteCharAt(content_length - 1);
                                }

                                system_contact = tmp.toString();
                            }
                            break;
                            
                        default:
                            // The content of an unrecognised tag is read and dropped, so the
                            // stream stays aligned on the next sub-element header.
                            for (int i = 0; i < content_length; i++)
                            {
                                stream.get();
                            }
                            break;
                    }
                }
            
            }
            else
            {
                throw new Exception("Not an SNMP Config IE");
            }
        }
        else 
        {
            throw new Exception("Format not supported");
        }
    }

   /**
    * Method with signature required by IeInterface to write the content of a
    * IE to a stream using the TLV format.
    * 
    * @return A buffer containing the serialised IE. This will have been
    * flipped to prepare it to be read from the beginning.
    * @throws Exception Thrown if problems occur writing the buffer.
    */
    public ByteBuffer encode(EnumIeFormat format) throws Exception
    {
        // The buffer is sized from getLength before the format is checked, so getLength must count
        // every byte written below.
        int num_bytes = getLength(format);
        ByteBuffer stream = ByteBuffer.allocate(num_bytes);
        
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            stream.put(IEI_IPA_SNMP_CONFIG);
            // The length field leaves out the tag and itself, hence num_bytes minus 3.
            stream.putShort(MsgUtils.intToShort(num_bytes - 3));

            if (community_string != null)
            {
                stream.put(IEI_IPA_SNMP_COMMUNITY_STRING);
                // The declared length includes the zero byte written after the characters, and
                // each char is cast to a byte, which keeps only its low eight bits.
                stream.putShort(MsgUtils.intToShort(community_string.length() + 1));
                for (int i = 0; i < community_string.length(); i++)
                {
                    stream.put((byte)community_string.charAt(i));
                }
                stream.put((byte) 0);
            }
            
            if (trap_address != null)
            {
                stream.put(IEI_IPA_SNMP_TRAP_ADDRESS);
                // The content length is fixed at 4, matching the seven bytes getLength counts for
                // this sub-element.
                stream.putShort(MsgUtils.intToShort(4));
                stream.put(trap_address.getInetAddress().getAddress());
            }
            
            if (trap_port != null)
            {
                stream.put(IEI_IPA_SNMP_TRAP_PORT);
                stream.putShort(MsgUtils.intToShort(2));
                // Only the low 16 bits of the port are written, so values from 0 to 65535 survive
                // the unsigned read in decode.
                stream.putShort(trap_port.shortValue());
            }
            
            if (manager_address != null)
            {
                stream.put(IEI_IPA_SNMP_MANAGER_ADDRESS);
                // Four bytes are counted per address, the same as in getLength.
                stream.putShort(MsgUtils.intToShort(4 * manager_address.size()));
                for(Iterator i = manager_address.iterator(); i.hasNext(); )
                {
                    IpAddress address = (IpAddress)i.next();
                    stream.put(address.getInetAddress().getAddress());
                }
            }
            
            if (system_contact != null)
            {
                stream.put(IEI_IPA_SNMP_SYSTEM_CONTACT);
                stream.putShort(MsgUtils.intToShort(system_contact.length() + 1));
                for (int i = 0; i < system_contact.length(); i++)
                {
                    stream.put((byte)system_contact.charAt(i));
                }
                stream.put((byte) 0);
            }
            
            // The flip sets the limit to the bytes written and the position to zero, so the caller
            // reads from the start.
            stream.flip();
        }
        else
        {
            throw new Exception("Format not supported");
        }
        
        return stream;
    }

    /**
     * The format argument is not consulted here; encode rejects non-TLV formats on its own.
     */
    public int getLength(EnumIeFormat format) throws Exception
    {
        int length = 3; // for IEI and length fields
        // Each present field adds its 3-byte sub-header plus its content. A community string
        // "public" adds 3+6+1 = 10, so with no other fields the total is 13, and encode writes 10
        // as the outer length.
        if (community_string!=null) length += (3+community_string.length()+1);
        if (trap_address!=null) length += 7;
        if (trap_port!=null) length += 5;
        // Manager addresses are counted at four bytes each, so three addresses add 3+12 = 15.
        if (manager_address!=null) length += (3+(4*manager_address.size()));
        if (system_contact!=null) length += (3+system_contact.length()+1);
        return(length);
    }
    
    
    /**
    * Method with signature required by IeInterface. It returns the name of
    * the IE
    * 
    * @return The name of this IE.
    */
    public String getName()
    {
        return("Gsm1221IeIpaSnmpConfig");
    }
    
    public void setCommunityString(String s) { community_string = s; }
    public void setTrapAddress(IpAddress a) { trap_address = a; }
    public void setTrapPort(Integer i) { trap_port = i; }
    /**
     * The collection is stored as given, not copied, and encode casts each of its elements to
     * IpAddress.
     */
    public void setManagerAddress(Collection a) { manager_address = a; }
    public void setSystemContact(String s) { system_contact = s; }

    public String getCommunityString() { return(community_string); }
    public IpAddress getTrapAddress() { return(trap_address); }
    public Integer getTrapPort() { return(trap_port); }
    public Collection getManagerAddress() { return(manager_address); }
    public String getSystemContact() { return(system_contact); }
    
    
   /********************************************************************* 
    * Data
    *********************************************************************/
    String community_string = null;
    /**
     * A null in any of these fields leaves its sub-element out of both encode and getLength.
     */
    IpAddress trap_address = null;
    Integer trap_port = null;
    Collection manager_address = null;
    String system_contact = null;          
    
    
   /********************************************************************* 
    * Constants 
    *********************************************************************/
    public final static byte IEI_IPA_SNMP_CONFIG = (byte)0x94;
    
    /**
     * These are the tags of the nested sub-elements, distinct from the outer IEI_IPA_SNMP_CONFIG
     * tag that opens the element.
     */
    private final static byte IEI_IPA_SNMP_COMMUNITY_STRING = 0x13;
    private final static byte IEI_IPA_SNMP_TRAP_ADDRESS = 0x14;
    private final static byte IEI_IPA_SNMP_TRAP_PORT = 0x15;
    private final static byte IEI_IPA_SNMP_MANAGER_ADDRESS = 0x16;
    private final static byte IEI_IPA_SNMP_SYSTEM_CONTACT = 0x17;
}
