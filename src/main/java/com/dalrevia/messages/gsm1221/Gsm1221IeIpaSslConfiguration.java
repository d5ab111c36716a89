package com.dalrevia.messages.gsm1221;

/**
 * <p>Implementation for IPA SSL Configuration elements.</p>
 */
public class
    Gsm1221IeIpaSslConfiguration extends Gsm1221IeByteBase
{
   /********************************************************************
    * Public Methods
    ********************************************************************/
    /**
    * Method with signature required by IeInterface. It returns the name of
    * the IE
    *
    * @return The name of this IE.
    */
    public String getName()
    {
        return("Gsm1221IeIpaSslConfiguration");
    }
    
    
   /**
    * Return  configuration flags
    */
    public byte getSslControl()
    {
        // Only the low two bits carry the SSL control value. The higher bits are masked off, so
        // the result is 0 to 3.
        return((byte)(getByte() & 0x03));
    }
    
    
   /********************************************************************* 
    * Overridden Methods from Gsm1221IeByteBase
    *********************************************************************/
    protected byte getTag()
    {
        // Supplies IEI 0xAD, which the byte-valued base class writes and checks.
        return(Gsm1221IeIpaSslConfiguration.IEI_IPA_SSL_CONFIGURATION);
    }
    
    
   /********************************************************************* 
    * Constants 
    *********************************************************************/
    public static final byte IEI_IPA_SSL_CONFIGURATION = (byte)0xAD;
}
