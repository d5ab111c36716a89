/*
 * Holds a unit's identity strings, each starting as placeholder text that package or subclass code
 * can overwrite through the protected fields.
 */
package com.dalrevia.transports;

public class AbisIdentity
{
    protected String unitSerial = "Serial Number";
    protected String unitName = "Unit Name";
    protected String unitLocation = "Unit Location";
    protected String unitType = "Unit Type";
    protected String hwVersion = "Hardware Version";
    protected String swVersion = "Software Version";
    protected String ipAddr = "IP Address";
    protected String etherAddr = "Ethernet Addr";
    protected String unitId = "Unit ID";

    public AbisIdentity(String uName) {
        // The name is stored as given, null included, replacing its placeholder.
        unitName = uName;
    }


}
