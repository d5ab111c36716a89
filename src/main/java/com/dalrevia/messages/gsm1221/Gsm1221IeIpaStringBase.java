package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * Base class for string IEs in TLV form. Subclasses supply the tag. The value is one byte per char
 * followed by a NUL.
 */
public abstract class
    Gsm1221IeIpaStringBase implements IeInterface
{
   /********************************************************************* 
    * Construction
    *********************************************************************/
    public Gsm1221IeIpaStringBase()
    {
    }


    public Gsm1221IeIpaStringBase(String string)
    {
        this.putString(string);
    }


   /********************************************************************* 
    * Public Methods
    *********************************************************************/
    /**
    * Method with signature required by IeInterface to read a stream and
    * deserialise its contents into the specific element.
    */
    public void decode(ByteBuffer stream, EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            if (stream.get() == this.getTag())
            {
                // This length includes the trailing NUL written by encode.
                int length = MsgUtils.shortToInt(stream.getShort());
                StringBuffer tmp = new StringBuffer(length);

                for (int i = 0; i < length; i++)
                {
                    tmp.append((char) stream.get());
                }

                // The NUL written by encode is dropped so the string reads back without it.
                if (tmp.charAt(length-1) == (char) 0)
                {
                    tmp.deleteCharAt(length-1);
                }

                string = tmp.toString();
            }
            else
            {
                throw new Exception("Not a Location IE");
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
        // The string must be set (non-null) before encode or getLength, since both read its
        // length.
        int num_bytes = this.getLength(format);
        ByteBuffer stream = ByteBuffer.allocate(num_bytes);
        
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            stream.put(this.getTag());
            // The +1 covers the terminating NUL. Each char below keeps only its low 8 bits.
            stream.putShort(MsgUtils.intToShort(string.length() + 1));
            
            for (int i = 0; i < string.length(); i++)
            {
                stream.put((byte)string.charAt(i));
            }
            stream.put((byte) 0);
            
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
            // 3 header bytes, the chars, and a NUL. For example, "abc" gives 7.
            return(3+string.length()+1);
        }
        else
        {
            throw new Exception("Format not supported");
        }
    }
    
    
   /*********************************************************************
    * Protected Methods
    *********************************************************************/
    protected void putString(String string)
    {
        this.string = string;
    }

    
    protected String getString()
    {
        return(string);
    }
    
    
    protected abstract byte getTag(); 
    
    
   /********************************************************************* 
    * Private Data
    *********************************************************************/
    private String string;
}
