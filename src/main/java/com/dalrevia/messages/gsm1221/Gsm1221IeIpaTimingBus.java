/*
 * Decodes a fixed-size timing-bus status element into boolean flags: a TLV header whose length
 * must be 3, then three status bytes. The first byte carries four flag bits and a three-bit field
 * that names the active source. The second byte has one available bit per source, and the third
 * has one supported bit per source. encode is not supported, and getLength always reports the
 * fixed 6 bytes.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class Gsm1221IeIpaTimingBus implements IeInterface
{
   /********************************************************************* 
    * Public Methods
    *********************************************************************/
    public void decode(ByteBuffer stream, EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            if (stream.get() == IEI_IPA_TIMING_BUS)
            {
                int length = MsgUtils.shortToInt(stream.getShort());
                // Any other length throws after the tag and length bytes have been consumed,
                // leaving the earlier flag values in place.
                if (length == 3)
                {
                    byte status0 = stream.get();
                    byte status1 = stream.get();
                    byte status2 = stream.get();                   
                    
                    
                    // Bits 7 to 4 of the first byte map to the four flags; for 0xA1, fBit and vBit
                    // are true and fnBit and oBit are false.
                    this.fBit = ((status0 & 0x80) == 0x80);
                    this.fnBit = ((status0 & 0x40) == 0x40);
                    this.vBit  = ((status0 & 0x20) == 0x20);
                    this.oBit = ((status0 & 0x10) == 0x10);
                    
                    // The low three bits select the active source: 0, 1 or 2 sets exactly one of
                    // the three flags, so 0xA1 makes tibActive true, while 3 to 7 leaves all three
                    // false.
                    this.ocxoActive = ((status0 & 0x07) == 0x00);
                    this.tibActive = ((status0 & 0x07) == 0x01);
                    this.inputActive = ((status0 & 0x07) == 0x02);
                    
                    
                    // Bits 0, 1 and 2 of the second byte give the availability of the three
                    // sources, in the same order as the active field.
                    this.ocxoAvail = ((status1 & 0x01) == 0x01);
                    this.tibAvail = ((status1 & 0x02) == 0x02);
                    this.inputAvail = ((status1 & 0x04) == 0x04);
 
                    
                    // The third byte uses the same bit order for whether each source is supported.
                    this.ocxoSupported = ((status2 & 0x01) == 0x01);
                    this.tibSupported = ((status2 & 0x02) == 0x02);
                    this.inputSupported = ((status2 & 0x04) == 0x04);
                }
                else
                {
                    throw new Exception("Invalid length for TLV format Gsm1221IeIpaTimingBus: " + length);
                }
            }
            else
            {
                throw new Exception("Not a " + this.getName() + " IE");
            }
        }
        else
        {
            throw new Exception("Format not supported");
        }
    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception
    {
        // Always throws, so this element can only be read.
        throw new Exception("encode of Gsm1221IeIpaTimingBus not implemented");
    }
    
    public int getLength(EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            // The 6 bytes are one tag byte, two length bytes and the three status bytes.
            return(6);
        }
        else
        {
            throw new Exception("Format not supported");
        }
    }
    
    
   /**
    * Return the name of the IE
    */
    public String getName() { return("Gsm1221IeIpaTimingBus"); }
    
    
    //@F at set (bit7)
    public boolean getFBit() { return(this.fBit); }
    
    //@Fn_supported (bit6)
    public boolean getFnBit() { return(this.fnBit); }
    
    //@V at set (bit5)
    public boolean getVBit() { return(this.vBit); }
    
    //@O at set (bit4)
    public boolean getOBit() { return(this.oBit); }
    
                
    //@ S1_supported
    public boolean getOcxoSupported() { return(this.ocxoSupported); }
    
    //@ S2_supported
    public boolean getTibSupported() { return(this.tibSupported); }
    
    //@ S3_supported
    public boolean getInputSupported() { return(this.inputSupported); }

    
    //@ S1_available
    public boolean getOcxoAvail() { return(this.ocxoAvail); }
    
    //@ S2_available
    public boolean getTibAvail() { return(this.tibAvail); }
    
    //@ S3_available
    public boolean getInputAvail() { return(this.inputAvail); }
    
       
    //@ S1 active
    public boolean getOcxoActive() { return(this.ocxoActive); }
    
    //@ S2 active
    public boolean getTibActive() { return(this.tibActive); }
    
    //@ S3 active
    public boolean getInputActive() { return(this.inputActive); }
    
    
   /********************************************************************* 
    * Private Data
    *********************************************************************/
    private boolean fBit;
    /**
     * All flags stay false until a decode with a valid length sets them.
     */
    private boolean fnBit; 
    private boolean vBit; 
    private boolean oBit; 
             
    private boolean ocxoSupported;
    private boolean tibSupported;
    private boolean inputSupported;
    
    private boolean ocxoAvail;
    private boolean tibAvail;
    private boolean inputAvail;
    
    private boolean ocxoActive;
    private boolean tibActive;
    private boolean inputActive;
    
    
   /********************************************************************* 
    * Constants 
    *********************************************************************/
      // IEI values
    public static final byte IEI_IPA_TIMING_BUS = (byte)0x98;
}
