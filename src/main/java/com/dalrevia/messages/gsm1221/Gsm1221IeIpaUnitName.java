/*
 * Carries a unit name string as a TLV element tagged IEI_IPA_UNIT_NAME. The wire format comes from
 * Gsm1221IeIpaStringBase, which calls getTag for the tag byte; this class supplies that tag and
 * exposes the inherited protected string through public accessors.
 */
package com.dalrevia.messages.gsm1221;

public class
    Gsm1221IeIpaUnitName extends Gsm1221IeIpaStringBase
{
   /********************************************************************* 
    * Construction
    *********************************************************************/
    public Gsm1221IeIpaUnitName()
    {
        
    }
    
    
    /**
     * Stores the name through putUnitName, leaving the string null when the empty constructor is
     * used instead.
     */
    public Gsm1221IeIpaUnitName(String unitName)
    {
        this.putUnitName(unitName);
    }
    
    
   /*********************************************************************
    * Public Methods
    *********************************************************************/
   /**
    * Return the name of the IE
    */
    public String getName()
    {
        return("Gsm1221IeIpaUnitName");
    }
    
    
    public void putUnitName(String string)
    {
        // Provide access to superclass method
        this.putString(string);
    }
    
    
    public String getUnitName()
    {
        return(this.getString());
    }
    
    
    /*********************************************************************
    * Methods Overridden From Gsm1221IeIpaStringBase
    *********************************************************************/
    protected byte getTag()
    {
        // The base decode compares the first byte of the stream with this value, and the base
        // encode writes it before the length.
        return(Gsm1221IeIpaUnitName.IEI_IPA_UNIT_NAME);
    }
    
    
    /*********************************************************************
    * Constants 
    *********************************************************************/
    public static final byte IEI_IPA_UNIT_NAME = (byte)0x93;
}
