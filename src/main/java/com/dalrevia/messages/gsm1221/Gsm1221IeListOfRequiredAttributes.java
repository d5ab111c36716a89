package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * Gsm1221IeListOfRequiredAttributes is the implementation for the List Of Required
 * Attributes element. The payload of this element consists of an octet string and it may
 * be of a zero length.
 */

public class Gsm1221IeListOfRequiredAttributes implements IeInterface
{
   /********************************************************************* 
    * Construction
    *********************************************************************/
    public Gsm1221IeListOfRequiredAttributes()
    {
    }

    /**
     * The array is stored by reference, not copied. Later changes to it alter what encode writes.
     */
    public Gsm1221IeListOfRequiredAttributes(byte data[])
    {
        this.setAttributesRequired(data);
    }
    
   /********************************************************************* 
    * Public Methods
    *********************************************************************/
   /*
    * Set new list of required attributes
    */
    public void setAttributesRequired(byte newValue[]) { this.attributes = newValue; }
    
    /**
     * Returns the internal array itself. Changes made through it affect later encodes. A null set
     * here makes encode and getLength fail.
     */
    public byte[] getAttributesRequired() { return(this.attributes); }
    

   /**
    * Method with signature required by IeInterface to read a stream and
    * deserialise its contents into the specific element.
    */
    public void decode(ByteBuffer stream, EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            if (stream.get() == Gsm1221IeListOfRequiredAttributes.IEI_LIST_OF_REQUIRE_ATTRIBUTES)
            {
                // A length of zero is valid and leaves an empty array, not null.
                int length = MsgUtils.shortToInt(stream.getShort());
                
                // Any previous attribute array is replaced.
                this.attributes = new byte[length];
                if (length > 0)
                {
                    stream.get(this.attributes);
                }
            }
            else
            {
                throw new Exception("Not a ListOfRequiredAttributes IE");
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
        int num_bytes = this.getLength(format);
        ByteBuffer stream = ByteBuffer.allocate(num_bytes);
        
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            stream.put(Gsm1221IeListOfRequiredAttributes.IEI_LIST_OF_REQUIRE_ATTRIBUTES);
            // The length field counts only the attribute bytes, not the 3-byte header.
            stream.putShort(MsgUtils.intToShort(this.attributes.length));
            stream.put(this.attributes);
            
            stream.flip();
        }
        else
        {
            throw new Exception("Format not supported");
        }
        
        return stream;
    }
    
    
    public int getLength(EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            // 3 header bytes plus one byte per attribute. For example, five attributes give 8.
            return(3+this.attributes.length);
        }
        else
        {
            throw new Exception("Format not supported");
        }
    }
    
    
    /**
    * Method with signature required by IeInterface. It returns the name of
    * the IE
    * 
    * @return The name of this IE.
    */
    public String getName()
    {
        return("Gsm1221IeListOfRequiredAttributes");
    }
    
    
   /********************************************************************* 
    * Private Data
    *********************************************************************/
    private byte[] attributes = new byte[0];
    
    
   /********************************************************************* 
    * Constants 
    *********************************************************************/
    // IEI values 
    public static final byte IEI_LIST_OF_REQUIRE_ATTRIBUTES = (byte)0x1A;
}
