/*
 * Holds a single-byte control element tagged IEI_IPA_TIMING_BUS_CONTROL, in which only the two low
 * bits carry the timing-bus mode. Byte storage, encoding and decoding come from Gsm1221IeByteBase,
 * which asks getTag for the tag.
 */
package com.dalrevia.messages.gsm1221;

public class
    Gsm1221IeIpaTimingBusControl extends Gsm1221IeByteBase
{
   /********************************************************************
    * Construction
    ********************************************************************/
    public Gsm1221IeIpaTimingBusControl()
    {
    }
    

    public Gsm1221IeIpaTimingBusControl(int timingBusControl)
    {
        this.setTimingBusControl(timingBusControl);
    }
    
    
   /********************************************************************
    * Public methods
    ********************************************************************/
   /**
    * Return the name of the IE
    */
    public String getName()
    {
        return("Gsm1221IeIpaTimingBusControl");
    }

    
    public int getTimingBusControl()
    {
        return(this.getByte() & 0x03);
    }

    
    public void setTimingBusControl(int timingBusControl)
    {
        // Bits 2 to 6 of the current byte are kept, bit 7 is cleared, and bits 0 and 1 take the
        // new mode. With a current byte of 0x85 and DISABLED, the result is 0x06.
        this.putByte((byte) ((this.getByte() & 0x7C) | (timingBusControl & 0x03)));
    }
    
    
   /*********************************************************************
    * Overridden Methods from Gsm1221IeByteBase
    *********************************************************************/
    protected byte getTag()
    {
        return(Gsm1221IeIpaTimingBusControl.IEI_IPA_TIMING_BUS_CONTROL);
    }
    
    
   /*********************************************************************
    * Constants
    *********************************************************************/
    public final static byte IEI_IPA_TIMING_BUS_CONTROL = (byte)0xA6;
    
    /**
     * All four values fit in the two bits returned by getTimingBusControl.
     */
    public static final int AUTO = 0x0000;
    public static final int ENABLED = 0x0001;
    public static final int DISABLED = 0x0002;
    public static final int RESERVED = 0x0003;
}
