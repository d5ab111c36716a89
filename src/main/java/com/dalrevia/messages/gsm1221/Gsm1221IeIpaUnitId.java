/*
 * Carries a unit identifier string as a TLV element tagged IEI_IPA_UNIT_ID. Encoding, decoding and
 * length all come from Gsm1221IeIpaStringBase, which asks getTag for the tag byte; this subclass
 * only adds public accessors over the inherited protected string.
 */
package com.dalrevia.messages.gsm1221;

public class
    Gsm1221IeIpaUnitId extends Gsm1221IeIpaStringBase
{
   /********************************************************************* 
    * Construction
    *********************************************************************/
    public Gsm1221IeIpaUnitId()
    {
        
    }
    
    
    /**
     * Stores the value through putUnitId, the same as calling it after the empty constructor.
     */
    public Gsm1221IeIpaUnitId(String unitId)
    {
        this.putUnitId(unitId);
    }
    
    
   /*********************************************************************
    * Public Methods
    *********************************************************************/
   /**
    * Return the name of the IE
    */
    public String getName()
    {
        return("Gsm1221IeIpaUnitId");
    }
    
    
    public void putUnitId(String string)
    {
        // Provide access to superclass method
        this.putString(string);
    }
    
    
    public String getUnitId()
    {
        return(this.getString());
    }
    
    
    /*********************************************************************
    * Methods Overridden From Gsm1221IeIpaStringBase
    *********************************************************************/
    protected byte getTag()
    {
        // The base decode rejects any element whose first byte differs from this value, and the
        // base encode writes it first.
        return(Gsm1221IeIpaUnitId.IEI_IPA_UNIT_ID);
    }
 
    
    /*********************************************************************
    * Constants 
    *********************************************************************/
    public static final byte IEI_IPA_UNIT_ID = (byte)0x91;
}
