package com.dalrevia.messages.gsm1221;

public class Gsm1221IeIpaUpTime extends Gsm1221IeIntBase
{
    /******************************************************************
    * Public Methods
    ******************************************************************/
    /**
    * Method with signature required by IeInterface. It returns the name of
    * the IE
    *
    * @return The name of this IE.
    */
    public String getName()
    {
        return("Gsm1221IeIpaUpTime");
    }
    
    
    /**
     * Returns the base class int unchanged. No unit conversion is applied here.
     */
    public int getUpTime()
    {
        return(this.getInt());
    }
    

   /*********************************************************************
    * Overridden Methods from Gsm1221IeIntBase
    *********************************************************************/
    protected byte getTag()
    {
        // IEI 0xAB, identifying this IE to the int base class.
        return(Gsm1221IeIpaUpTime.IEI_IPA_UP_TIME);
    }
    
    
   /********************************************************************* 
    * Constants 
    *********************************************************************/
    public static final byte IEI_IPA_UP_TIME = (byte)0xAB;
}
