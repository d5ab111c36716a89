/*
 * Defines a closed set of identity-type constants, each pairing a one-byte wire code with a
 * display name, and maps a received byte back to its constant. The private constructor is called
 * only for the nine static fields, so callers can compare instances with ==.
 */
package com.dalrevia.messages.abisccm;

import com.dalrevia.messages.MsgUtils;

public class CcmEnumIdentityType 
{
    private CcmEnumIdentityType(int v, String s)
    {
        // The int code is narrowed to a byte through MsgUtils so decode can compare it directly
        // against raw buffer bytes.
        this.value = MsgUtils.intToByte(v);
        this.name  = s;
    } 
    
    @Override
    public String toString()
    {
        return name;
    }
    
    public byte getByte()
    {
        return value;
    }
    
    /**
     * Checks the byte against each constant's code in turn and returns the first match. For
     * example, 0x06 yields IP_ADDRESS, whose toString is "IP Address". Any byte outside 0x00 to
     * 0x08 throws, and the identity IE decoders pass that exception on.
     */
    public static CcmEnumIdentityType decode(byte value) throws Exception 
    {
        if (value == UNIT_SERIAL_NUMBER.getByte()) return UNIT_SERIAL_NUMBER;
        if (value == UNIT_NAME.getByte()) return UNIT_NAME;
        if (value == UNIT_LOCATION.getByte()) return UNIT_LOCATION;
        if (value == UNIT_TYPE.getByte()) return UNIT_TYPE;
        if (value == HARDWARE_VERSION.getByte()) return HARDWARE_VERSION;
        if (value == SOFTWARE_VERSION.getByte()) return SOFTWARE_VERSION;
        if (value == IP_ADDRESS.getByte()) return IP_ADDRESS;
        if (value == ETHERNET_ADDRESS.getByte()) return ETHERNET_ADDRESS;
        if (value == UNIT_ID.getByte()) return UNIT_ID;
        
        throw new Exception("invalid CcmEnumIdentityType");
    }     

    /**
     * Codes run consecutively from 0x00 to 0x08. Adding a constant also needs a matching check in
     * decode, or its byte will be rejected.
     */
    public static final CcmEnumIdentityType UNIT_SERIAL_NUMBER = new CcmEnumIdentityType(0x00, "Unit Serial Number");
    public static final CcmEnumIdentityType UNIT_NAME = new CcmEnumIdentityType(0x01, "Unit Name");
    public static final CcmEnumIdentityType UNIT_LOCATION = new CcmEnumIdentityType(0x02, "Unit Location");
    public static final CcmEnumIdentityType UNIT_TYPE = new CcmEnumIdentityType(0x03, "Unit Type");
    public static final CcmEnumIdentityType HARDWARE_VERSION = new CcmEnumIdentityType(0x04, "Hardware Version");
    public static final CcmEnumIdentityType SOFTWARE_VERSION = new CcmEnumIdentityType(0x05, "Software Version");
    public static final CcmEnumIdentityType IP_ADDRESS = new CcmEnumIdentityType(0x06, "IP Address");
    public static final CcmEnumIdentityType ETHERNET_ADDRESS = new CcmEnumIdentityType(0x07, "Ethernet Address");
    public static final CcmEnumIdentityType UNIT_ID = new CcmEnumIdentityType(0x08, "Unit ID");
    
    private final String name;
    private final byte   value;    
}
