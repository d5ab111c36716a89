package com.dalrevia.btsinstaller;

import com.dalrevia.btsinstaller.listen.TestData;
import com.dalrevia.dhcp.DhcpMessage;
import com.dalrevia.dhcp.IpAddressPool;
import com.dalrevia.dhcp.LeaseEvent;
import com.dalrevia.dhcp.LeaseListener;
import com.dalrevia.dhcp.Option53DhcpMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.transports.TcpConnectionParams;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.MacAddress;
import com.dalrevia.utils.Percentage;
import com.dalrevia.utils.StatusColor;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class representing a local collection of data defining properties of a BTS that may be used in configuring
 * that BTS. Changes to the collected data are immediate, and observers are notified upon changes.
 * The data values are classed as being 'enabled' or 'disabled' for configuration purposes; settings
 * corresponding to disabled values will not be applied to BTSs. The results of an attempt to configure
 * a BTS using the information in an instance of this class are stored in the same object.
 *
 */
public class BtsConfiguration implements LeaseListener, BtsConfigurationListener
{
    /**
     * Create a blank configuration for a BTS (needs configuring by the caller)
     */
    public BtsConfiguration(Logger logger, BtsDatabase database) {
        // Every key read by the accessors must be defined here, because the lookups do not check
        // for a missing definition. Each definition's class fixes which enable switch governs the
        // attribute and what a change does to the statuses.
        try {
            Gsm1221UnitId uid = new Gsm1221UnitId();
            // The same parsed object serves as the default for both ATTR_UNIT_ID and
            // ATTR_NEW_UNIT_ID.
            uid.parse("0/0/0");

            // Define Attribute defaults
            attributeDefs.put(new macAttribute     (AttributeKey.ATTR_MAC_ADDRESS,         new MacAddress  ("00:02:95:00:00:00")));
            attributeDefs.put(new ipAttribute      (AttributeKey.ATTR_IP_ADDRESS,          new IpAddress   ("0.0.0.0")));
            attributeDefs.put(new setEnableDhcpAttribute(AttributeKey.ATTR_ENABLE_DHCP,           new Boolean     (false)));
            attributeDefs.put(new dhcpAttribute    (AttributeKey.ATTR_SUBNET_MASK,         new IpAddress   ("0.0.0.0")));
            attributeDefs.put(new dhcpAttribute    (AttributeKey.ATTR_ROUTER,              new IpAddress   ("0.0.0.0")));
            // The default lease time of 7200 gives a renewal time of 3600 and a rebinding time of
            // 6300.
            attributeDefs.put(new dhcpAttribute    (AttributeKey.ATTR_IP_LEASE_TIME,       new Integer     (7200)));
            attributeDefs.put(new setEnableUnitIdAttribute(AttributeKey.ATTR_ENABLE_UNIT_ID,        new Boolean     (false)));
            attributeDefs.put(new unitIdAttribute  (AttributeKey.ATTR_UNIT_ID,             uid));
            attributeDefs.put(new unitIdAttribute  (AttributeKey.ATTR_NEW_UNIT_ID,         uid));
            // This Boolean is a unitIdAttribute, so it is governed by the unit id switch and its
            // changes downgrade the unit id status.
            attributeDefs.put(new unitIdAttribute  (AttributeKey.ATTR_RESET_BTS_UNIT_ID,   new Boolean     (true)));
            attributeDefs.put(new setEnableNvramAttribute(AttributeKey.ATTR_ENABLE_NVRAM,           new Boolean     (false)));
            // The NVRAM sub-switches have ATTR_ENABLE_NVRAM as parent, so each acts only while
            // NVRAM is enabled. The value attributes below hang off these switches.
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_NV_CONFIG_FLAGS,new Boolean     (false),   AttributeKey.ATTR_ENABLE_NVRAM, null, true));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_01,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_02,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_03,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_07,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_09,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_10,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_11,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_12,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_13,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvConfigFlagAttribute   (AttributeKey.ATTR_NV_FLAG_14,            new NvConfigFlagValue    ()));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_LOCATION,       new Boolean     (false),   AttributeKey.ATTR_ENABLE_NVRAM, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_LOCATION,            new String      (""),      AttributeKey.ATTR_SEND_LOCATION, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_UNIT_NAME,      new Boolean     (false),   AttributeKey.ATTR_ENABLE_NVRAM, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_UNIT_NAME,           new String      (""),      AttributeKey.ATTR_SEND_UNIT_NAME, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_PRIMARY_OML_CONFIG,      new Boolean     (false),   AttributeKey.ATTR_ENABLE_NVRAM, null, true));
            // The list length is not a switch. The four primary OML entries below name it as
            // parent, with positions 1 and 2.
            attributeDefs.put(new nvramListAttribute   (AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH,  new Integer     (0),       AttributeKey.ATTR_SEND_PRIMARY_OML_CONFIG, null, false));
            // Position 1: enabled when the primary OML list length is at least 1.
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS,      new IpAddress   ("0.0.0.0"),   AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH, 1, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_PRIMARY_OML_TCP_PORT,        new Integer     (0),       AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH, 1, false));
            // Position 2: needs a list length of at least 2.
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS2,      new IpAddress   ("0.0.0.0"),   AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH, 2, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_PRIMARY_OML_TCP_PORT2,        new Integer     (0),       AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH, 2, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_PRIMARY_OML_FB_TIMEOUT,      new Boolean     (false),   AttributeKey.ATTR_ENABLE_NVRAM, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_PRIMARY_OML_FB_TIMEOUT,        new Integer     (0),       AttributeKey.ATTR_SEND_PRIMARY_OML_FB_TIMEOUT, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_SECONDARY_OML_CONFIG,      new Boolean     (false),   AttributeKey.ATTR_ENABLE_NVRAM, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SECONDARY_OML_IP_ADDRESS,      new IpAddress   ("0.0.0.0"),   AttributeKey.ATTR_SEND_SECONDARY_OML_CONFIG, null, false));
            // This default matches the fallback in getSecondaryOmlTcpPortToUse.
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SECONDARY_OML_TCP_PORT,        new Integer     (3006),    AttributeKey.ATTR_SEND_SECONDARY_OML_CONFIG, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_SNMP_CONFIGURATION,        new Boolean     (false),   AttributeKey.ATTR_ENABLE_NVRAM, null, true));
            // This is a nested switch under the SNMP configuration switch, so the community string
            // needs three switches on.
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_SNMP_COMMUNITY_STRING,        new Boolean     (false),   AttributeKey.ATTR_SEND_SNMP_CONFIGURATION, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SNMP_COMMUNITY_STRING,        new String      (""),      AttributeKey.ATTR_SEND_SNMP_COMMUNITY_STRING, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_SNMP_TRAP_ADDRESS,        new Boolean     (false),   AttributeKey.ATTR_SEND_SNMP_CONFIGURATION, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SNMP_TRAP_ADDRESS,        new IpAddress("0.0.0.0"),      AttributeKey.ATTR_SEND_SNMP_TRAP_ADDRESS, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_SNMP_TRAP_PORT,        new Boolean     (false),   AttributeKey.ATTR_SEND_SNMP_CONFIGURATION, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SNMP_TRAP_PORT,        new Integer     (0),       AttributeKey.ATTR_SEND_SNMP_TRAP_PORT, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_SNMP_MANAGER_ADDRESS,        new Boolean     (false),   AttributeKey.ATTR_SEND_SNMP_CONFIGURATION, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SNMP_MANAGER_ADDRESS,        new IpAddress("0.0.0.0"),      AttributeKey.ATTR_SEND_SNMP_MANAGER_ADDRESS, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_SNMP_SYSTEM_CONTACT,      new Boolean     (false),   AttributeKey.ATTR_SEND_SNMP_CONFIGURATION, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SNMP_SYSTEM_CONTACT,        new String      (""),      AttributeKey.ATTR_SEND_SNMP_SYSTEM_CONTACT, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST,      new Boolean     (false),   AttributeKey.ATTR_ENABLE_NVRAM, null, true));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_INPUT_VOLTAGE_LOWER,      new Percentage(Percentage.OFF),AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_INPUT_VOLTAGE_UPPER,      new Percentage(Percentage.OFF),AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_INTERNAL_TEMP_LOWER,      new Percentage(Percentage.OFF),AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_INTERNAL_TEMP_UPPER,      new Percentage(Percentage.OFF),AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_INPUT_CURRENT_LOWER,      new Percentage(Percentage.OFF),AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_INPUT_CURRENT_UPPER,      new Percentage(Percentage.OFF),AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_INPUT_POWER_LOWER,      new Percentage(Percentage.OFF),AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, null, false));
            attributeDefs.put(new nvramAttribute   (AttributeKey.ATTR_INPUT_POWER_UPPER,      new Percentage(Percentage.OFF),AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, null, false));
            attributeDefs.put(new setEnableDownloadAttribute(AttributeKey.ATTR_ENABLE_DOWNLOAD,       new Boolean     (false)));
            // 0 is DOWNLOAD_CODE.
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_DOWNLOAD_WHAT,       new Integer     (0)));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_CODE_FILENAME,       new String      ("")));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_MAKE_DEFAULT,        new Boolean     (true)));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_RESET_BTS_CODE,      new Boolean     (true)));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_CERT_FILENAME,       new String      ("")));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_RESET_BTS_CERT,      new Boolean     (true)));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_CRL_FILENAME,        new String      ("")));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_RESET_BTS_CRL,       new Boolean     (true)));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_SWITCH_BACKHAUL,     new Boolean     (false)));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_SWITCH_TRX,          new Boolean     (false)));
            attributeDefs.put(new downloadAttribute(AttributeKey.ATTR_RESET_SWITCH,        new Boolean     (false)));

        } catch (Exception e) {
        }

        // Every status starts UNKNOWN until messages, lease events or the explicit setters move
        // it.
        dhcpStatus     = STATUS_UNKNOWN;
        unitIdStatus   = STATUS_UNKNOWN;
        nvramStatus    = STATUS_UNKNOWN;
        downloadStatus = STATUS_UNKNOWN;
        dirty = false;
        lease = null;
        autoConfigured = false;
        unknown = false;
        testData        = new TestData();
        this.logger      = logger;
        this.database    = database;
    }

    /**
     * Status follows messages in both directions, so a sent message moves it just as a received
     * one does. The notification does not mark the object dirty, because statuses are not element
     * values kept in the database.
     */
    public void onDhcpMessageReceived(DhcpMessage msgIn)
    {
        logger.log(Level.INFO, "Received: "+msgIn.getDhcpMessageTypeName(), this);
        setDhcpStatus(msgIn.getDhcpMessageType());
        notifyChanged(false);
    }

    public void onDhcpMessageSent(DhcpMessage msgOut)
    {
        logger.log(Level.INFO, "Sent:     "+msgOut.getDhcpMessageTypeName(), this);
        setDhcpStatus(msgOut.getDhcpMessageType());
        notifyChanged(false);
    }


    /*               */
    /* Observer code */
    /*               */

    /**
     * Add the specified BtsConfigurationListener object to this class's list of
     * event listeners.
     *
     * @param l The listener to be added to the list
     */
    public synchronized void addBtsConfigurationListener(BtsConfigurationListener l)
    {
        // Duplicates are allowed: a listener added twice is notified twice, and one removal drops
        // only one copy.
        btsConfigurationListeners.addElement(l);
    }

    /**
     * Remove the first occurance of the specified listener from this class's
     * list of event listeners.
     *
     * @param l The listener to be removed from the list
     */
    public synchronized void removeBtsConfigurationListener(BtsConfigurationListener l)
    {
        btsConfigurationListeners.removeElement(l);
    }

    private Vector<BtsConfigurationListener> btsConfigurationListeners =
       new Vector<BtsConfigurationListener>();

    /**
     * Bit 3 of the NV flag and mask words. Index 3 has no attribute of its own, so this bit is
     * always derived from flags 1 to 3.
     */
    private static final int F4_BIT = 8;
    private Logger logger;
    private BtsDatabase database;

    /**
     * Invokes the btsChanged method for each listener on the list.
     *
     * @param dirty true if the change to the BTS data signaled by this notification
     *              means that the data should be updated to the database if necessary
     */
    protected void notifyChanged(boolean dirty) {
        if(dirty) {
            setDirty(true);
        }
        Iterator i;
        BtsConfigurationEvent h = new BtsConfigurationEvent(this, this);
        Vector l;
        synchronized(this) {
            l = (Vector<BtsConfigurationListener>)(btsConfigurationListeners.clone());
        }
        for(i = l.iterator(); i.hasNext();) {
            BtsConfigurationListener listener = (BtsConfigurationListener)(i.next());
            listener.btsChanged(h);
        }
    }


    /*                                      */
    /* Public methods to expose BTS details */
    /*                                      */

    /**
     * Set the dirty flag
     *
     * @param dirty true if the element values differ from those in the database
     */
    private void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Set the clean flag
     */
    public void setClean() {
        // Dirty is cleared before notifying, so listeners refreshing their view see the clean
        // state.
        setDirty(false);
        notifyChanged(false);
    }

    /**
     * @return true if element values are not synchronised to the database
     */
    public boolean isDirty() {
        return dirty;
    }

	////////////////////////////////////////////////////////////////////////////////////

    /**
     * Set the mac address handle associated with this object to the given value
     * @param value the new mac address
     */
    public void setMacAddress(MacAddress value) {
        setAttribute(AttributeKey.ATTR_MAC_ADDRESS, value);
    }

    /**
     * Get the mac address associated with this object
     */
    public MacAddress getMacAddress() {
        return getMacAddressAttribute(AttributeKey.ATTR_MAC_ADDRESS);
    }

    /**
     * Get the mac address associated with this object, or null if it has not been set
     */
    public MacAddress getExplicitMacAddress() {
        return getExplicitMacAddressAttribute(AttributeKey.ATTR_MAC_ADDRESS);
    }

    /**
     * Set the ip address handle associated with this object to the given value
     * @param value the new ip address
     */
    public void setIpAddress(IpAddress value) {
        setAttribute(AttributeKey.ATTR_IP_ADDRESS, value);
    }

    /**
     * Get the ip address associated with this object, or the default if it does not have one yet
     */
    public IpAddress getIpAddress() {
        return getIpAddressAttribute(AttributeKey.ATTR_IP_ADDRESS);
    }

    /**
     * Get the ip address associated with this object, or null if it does not have one yet
     */
    public IpAddress getExplicitIpAddress() {
        return getExplicitIpAddressAttribute(AttributeKey.ATTR_IP_ADDRESS);
    }

    /**
     * Set the DHCP enable flag associated with this object to the given value
     * @param value the new enable flag
     */
    public void setEnableDhcp(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_ENABLE_DHCP, value);
    }

    /**
     * Get the DHCP enable flag associated with this object
     */
    public boolean getEnableDhcp() {
        return getBooleanAttribute(AttributeKey.ATTR_ENABLE_DHCP);
    }

    /**
     * Get the DHCP enable flag associated with this object, or null if it has not been set
     */
    public Boolean getExplicitEnableDhcp() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_ENABLE_DHCP);
    }

    /**
     * Set the subnet mask
     * @param value the new mask value
     */
    public void setSubnetMask(IpAddress value) {
        setAttribute(AttributeKey.ATTR_SUBNET_MASK, value);
    }

    /**
     * Get the Subnet Mask associated with this object, or the default if it does not have one yet
     */
    public IpAddress getSubnetMask() {
        return getIpAddressAttribute(AttributeKey.ATTR_SUBNET_MASK);
    }

    /**
     * Get the Subnet Mask associated with this object, or null if it does not have one yet
     */
    public IpAddress getExplicitSubnetMask() {
        return getExplicitIpAddressAttribute(AttributeKey.ATTR_SUBNET_MASK);
    }

    /**
     * Set the router to the given ip address value
     * @param value the new ip router
     */
    public void setRouter(IpAddress value) {
        setAttribute(AttributeKey.ATTR_ROUTER, value);
    }

    /**
     * Get the router associated with this object, or the default if it does not have one yet
     */
    public IpAddress getRouter() {
        return getIpAddressAttribute(AttributeKey.ATTR_ROUTER);
    }

    /**
     * Get the router associated with this object, or null if it does not have one yet
     */
    public IpAddress getExplicitRouter() {
        return getExplicitIpAddressAttribute(AttributeKey.ATTR_ROUTER);
    }

    /**
     * Set the Ipleasetime to the given value
     * @param value the new IpLeaseTime value
     */
    public void setIpLeaseTime(int value) {
        setIntegerAttribute(AttributeKey.ATTR_IP_LEASE_TIME, value);
    }

    /**
     * Get the IpLeaseTime value
     */
    public int getIpLeaseTime() {
        return getIntegerAttribute(AttributeKey.ATTR_IP_LEASE_TIME);
    }

    /**
     * Get the IpLeaseTime value or null if not set
     */
    public Integer getExplicitIpLeaseTime() {
        return getExplicitIntegerAttribute(AttributeKey.ATTR_IP_LEASE_TIME);
    }

    /**
     * Set the unit id enable flag associated with this object to the given value
     * @param value the new enable flag
     */
    public void setEnableUnitId(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_ENABLE_UNIT_ID, value);
    }

    /**
     * Get the unit id enable flag associated with this object
     */
    public boolean getEnableUnitId() {
        return getBooleanAttribute(AttributeKey.ATTR_ENABLE_UNIT_ID);
    }

    /**
     * Get the unit id enable flag associated with this object, or null if it has not been set
     */
    public Boolean getExplicitEnableUnitId() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_ENABLE_UNIT_ID);
    }

    /**
     * Set the BtsUnitId to be assigned to the given value
     * @param value the new UnitId
     */
    public void setUnitId(Gsm1221UnitId value) {
        // Both keys receive the same value. Each fires its own change, so listeners may be
        // notified twice.
        setAttribute(AttributeKey.ATTR_UNIT_ID, value);
        setAttribute(AttributeKey.ATTR_NEW_UNIT_ID, value);
    }

    /**
     * Get the unit id associated with this object, or the default if it does not have one yet
     */
    public Gsm1221UnitId getUnitId() {
        return getUnitIdAttribute(AttributeKey.ATTR_UNIT_ID);
    }

    /**
     * Get the unit id associated with this object, or null if it does not have one yet
     */
    public Gsm1221UnitId getExplicitUnitId() {
        return getExplicitUnitIdAttribute(AttributeKey.ATTR_UNIT_ID);
    }

    /**
     * Set the BtsReset property of the object to the given boolean value
     * @param value the new reset property value
     */
    public void setResetBtsUnitId(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_RESET_BTS_UNIT_ID, value);
    }

    /**
     * Get the BtsReset property associated with this object
     */
    public boolean getResetBtsUnitId() {
        return getBooleanAttribute(AttributeKey.ATTR_RESET_BTS_UNIT_ID);
    }

    /**
     * Get the BtsReset property associated with this object, or null if it has not been set
     */
    public Boolean getExplicitResetBtsUnitId() {
        return getExplicitBooleanAttribute(AttributeKey. ATTR_RESET_BTS_UNIT_ID);
    }


    /**
     * Set the NVRAM enable flag associated with this object to the given value
     * @param value the new enable flag
     */
    public void setEnableNvram(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_ENABLE_NVRAM, value);
    }

    /**
     * Get the NVRAM enable flag associated with this object
     */
    public boolean getEnableNvram() {
        return getBooleanAttribute(AttributeKey.ATTR_ENABLE_NVRAM);
    }

    /**
     * Get the NVRAM enable flag associated with this object, or null if it has not been set
     */
    public Boolean getExplicitEnableNvram() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_ENABLE_NVRAM);
    }

    /**
     * Set the NvConfigFlag
     * @param value the new value
     */
    public void setSendNvConfigFlags(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_NV_CONFIG_FLAGS, value);
    }

    /**
     * Get the setting to send the NvConfigFlags associated with this object
     */
    public boolean getSendNvConfigFlags() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_NV_CONFIG_FLAGS);
    }

    /**
     * Get the setting to send the NvConfigFlags associated with this object, or null if it has not been set
     */
    public Boolean getExplicitSendNvConfigFlags() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_NV_CONFIG_FLAGS);
    }

    /**
     * Set the flag to enable sending the location
     * @param value the new enable flag
     */
    public void setSendLocation(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_LOCATION, value);
    }

    /**
     * Get the setting to enable sending the location
     */
    public boolean getSendLocation() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_LOCATION);
    }

    /**
     * Get the setting to enable sending the location, or null if it has not been set
     */
    public Boolean getExplicitSendLocation() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_LOCATION);
    }

    /**
     * Set the Location property of the object to the given value
     * @param value the new location value
     */
    public void setLocation(String value) {
        setAttribute(AttributeKey.ATTR_LOCATION, value);
    }

    /**
     * Get the Location associated with this object, or the default if it does not have one yet
     */
    public String getLocation() {
        return getStringAttribute(AttributeKey.ATTR_LOCATION);
    }

    /**
     * Get the Location associated with this object, or null if it does not have one yet
     */
    public String getExplicitLocation() {
        return getExplicitStringAttribute(AttributeKey.ATTR_LOCATION);
    }

    /**
     * Set the flag to enable sending the unit name
     * @param value the new enable flag
     */
    public void setSendUnitName(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_UNIT_NAME, value);
    }

    /**
     * Get the setting to enable sending the unit name
     */
    public boolean getSendUnitName() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_UNIT_NAME);
    }

    /**
     * Get the setting to enable sending the unit name, or null if it has not been set
     */
    public Boolean getExplicitSendUnitName() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_UNIT_NAME);
    }

    /**
     * Set the UnitName property of the object to the given value
     * @param value the new unitName value
     */
    public void setUnitName(String value) {
        setAttribute(AttributeKey.ATTR_UNIT_NAME, value);
    }

    /**
     * Get the UnitName associated with this object, or the default if it does not have one yet
     */
    public String getUnitName() {
        return getStringAttribute(AttributeKey.ATTR_UNIT_NAME);
    }

    /**
     * Get the UnitName associated with this object, or null if it does not have one yet
     */
    public String getExplicitUnitName() {
        return getExplicitStringAttribute(AttributeKey.ATTR_UNIT_NAME);
    }

    /**
     * Set the Enable primary oml config handle associated with this object to the given value
     * @param value the new enable flag
     */
    public void setSendPrimaryOmlConfig(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_PRIMARY_OML_CONFIG, value);
    }

    /**
     * Get the setting to enable primary oml config associated with this object
     */
    public boolean getSendPrimaryOmlConfig() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_PRIMARY_OML_CONFIG);
    }

    /**
     * Get the setting to enable primary oml config associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendPrimaryOmlConfig() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_PRIMARY_OML_CONFIG);
    }

    /**
     * Set the Primary Oml List Length to the given value
     * @param value the new PrimaryOmlListLength
     */
    public void setPrimaryOmlListLength(int value) {
        setIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH, value);
    }

    /**
     * Get the PrimaryOmlListLength
     */
    public int getPrimaryOmlListLength() {
        return getIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH);
    }

    /**
     * Get the PrimaryOmlListLength or null if unknown
     */
    public Integer getExplicitPrimaryListLength() {
        return getExplicitIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH);
    }

    /**
     * Set the Primary Oml IP address to the given value
     * @param value the new Primary Oml IP address
     */
    public void setPrimaryOmlIpAddress(IpAddress value) {
        setAttribute(AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS, value);
    }

   /**
     * Get the Primary Oml IP address associated with this object, or the default if it does not have one yet
     */
    public IpAddress getPrimaryOmlIpAddress() {
        return getIpAddressAttribute(AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS);
    }

    /**
     * Get the Primary Oml IP address associated with this object, or null if it does not have one yet
     */
    public IpAddress getExplicitPrimaryOmlIpAddress() {
        return getExplicitIpAddressAttribute(AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS);
    }

    /**
     * Set the Primary Oml Tcp Port to the given value
     * @param value the new PrimaryOmlTcpPort
     */
    public void setPrimaryOmlTcpPort(int value) {
        setIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_TCP_PORT, value);
    }

    /**
     * Get the PrimaryOmlTcpPort
     */
    public int getPrimaryOmlTcpPort() {
        return getIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_TCP_PORT);
    }

    /**
     * Get the PrimaryOmlTcpPort, or null if unknown
     */
    public Integer getExplicitPrimaryOmlTcpPort() {
        return getExplicitIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_TCP_PORT);
    }

    /**
     * Set the Primary Oml IP address2 to the given value
     * @param value the new Primary Oml IP2 address
     */
    public void setPrimaryOmlIpAddress2(IpAddress value) {
        setAttribute(AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS2, value);
    }

   /**
     * Get the Primary Oml IP2 address associated with this object, or the default if it does not have one yet
     */
    public IpAddress getPrimaryOmlIpAddress2() {
        return getIpAddressAttribute(AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS2);
    }

    /**
     * Get the Primary Oml IP2 address associated with this object, or null if it does not have one yet
     */
    public IpAddress getExplicitPrimaryOmlIpAddress2() {
        return getExplicitIpAddressAttribute(AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS2);
    }

    /**
     * Set the Primary Oml Tcp Port2 to the given value
     * @param value the new PrimaryOmlTcpPort2
     */
    public void setPrimaryOmlTcpPort2(int value) {
        setIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_TCP_PORT2, value);
    }

    /**
     * Get the PrimaryOmlTcpPort2
     */
    public int getPrimaryOmlTcpPort2() {
        return getIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_TCP_PORT2);
    }

    /**
     * Get the PrimaryOmlTcpPort2, or null if unknown
     */
    public Integer getExplicitPrimaryOmlTcpPort2() {
        return getExplicitIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_TCP_PORT2);
    }

    /**
     * Set the flag to enable sending the primary oml fb timeout associated with this object
     * @param value the new enable flag
     */
    public void setSendPrimaryOmlFbTimeout(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_PRIMARY_OML_FB_TIMEOUT, value);
    }

    /**
     * Get the setting to enable sending the primary oml fb timeout associated with this object
     */
    public boolean getSendPrimaryOmlFbTimeout() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_PRIMARY_OML_FB_TIMEOUT);
    }

    /**
     * Get the setting to send the Primary Oml FB Timeout associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendPrimaryOmlFbTimeout() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_PRIMARY_OML_FB_TIMEOUT);
    }

    /**
     * Set the Primary Oml Feedback Timeout
     * @param value the Primary Oml Feedback Timeout
     */
    public void setPrimaryOmlFbTimeout(int value) {
        setIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_FB_TIMEOUT, value);
    }

    /**
     * Get the Primary Oml Feedback Timeout presently set
     */
    public int getPrimaryOmlFbTimeout() {
        return getIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_FB_TIMEOUT);
    }

    /**
     * Get the Primary Oml Feedback Timeout presently set, or null if unknown
     */
    public Integer getExplicitPrimaryOmlFbTimeout() {
        return getExplicitIntegerAttribute(AttributeKey.ATTR_PRIMARY_OML_FB_TIMEOUT);
    }

    /**
     * Set the Enable secondary oml config handle associated with this object to the given value
     * @param value the new enable flag
     */
    public void setSendSecondaryOmlConfig(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_SECONDARY_OML_CONFIG, value);
    }

    /**
     * Get the setting to enable secondary oml config associated with this object
     */
    public boolean getSendSecondaryOmlConfig() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_SECONDARY_OML_CONFIG);
    }

    /**
     * Get the setting to enable secondary oml config associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendSecondaryOmlConfig() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_SECONDARY_OML_CONFIG);
    }

    /**
     * Set the Secondary Oml IP address to the given value
     * @param value the new secondary Oml IP address
     */
    public void setSecondaryOmlIpAddress(IpAddress value) {
        setAttribute(AttributeKey.ATTR_SECONDARY_OML_IP_ADDRESS, value);
    }

   /**
     * Get the secondary Oml IP address associated with this object, or the default if it does not have one yet
     */
    public IpAddress getSecondaryOmlIpAddress() {
        return getIpAddressAttribute(AttributeKey.ATTR_SECONDARY_OML_IP_ADDRESS);
    }

    /**
     * Get the secondary Oml IP address associated with this object, or null if it does not have one yet
     */
    public IpAddress getExplicitSecondaryOmlIpAddress() {
        return getExplicitIpAddressAttribute(AttributeKey.ATTR_SECONDARY_OML_IP_ADDRESS);
    }

    /**
     * A secondary OML port of 0 means unset and falls back to 3006, the same value as the built-in
     * default.
     */
    public int getSecondaryOmlTcpPortToUse() {
        int result = getSecondaryOmlTcpPort();
        if (result == 0) {
            result = 3006;
        }
        return result;
    }

    /**
     * Always 3026, which is 20 above the default secondary port; the configured secondary port
     * does not affect it.
     */
    public int getSecureSecondaryOmlPort() {
        return 3006 + 20;
    }

    /**
     * Set the Secondary Oml Tcp Port to the given value
     * @param value the new SecondaryOmlTcpPort
     */
    public void setSecondaryOmlTcpPort(int value) {
        setIntegerAttribute(AttributeKey.ATTR_SECONDARY_OML_TCP_PORT, value);
    }

    /**
     * Get the SecondaryOmlTcpPort
     */
    public int getSecondaryOmlTcpPort() {
        return getIntegerAttribute(AttributeKey.ATTR_SECONDARY_OML_TCP_PORT);
    }

    /**
     * Get the Secondary Oml Tcp Port or null if it is unknown
     */
    public Integer getExplicitSecondaryOmlTcpPort() {
        return getExplicitIntegerAttribute(AttributeKey.ATTR_SECONDARY_OML_TCP_PORT);
    }

    /**
     * Set the flag to enable snmp configuration
     * @param value the new enable flag
     */
    public void setSendSnmpConfiguration(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_CONFIGURATION, value);
    }

    /**
     * Get the setting to enable snmp configuration associated with this object
     */
    public boolean getSendSnmpConfiguration() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_CONFIGURATION);
    }

    /**
     * Get the setting to enable snmp configuration associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendSnmpConfiguration() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_CONFIGURATION);
    }

    /**
     * Set the flag to enable sending the snmp community string
     * @param value the new enable flag
     */
    public void setSendSnmpCommunityString(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_COMMUNITY_STRING, value);
    }

    /**
     * Get the setting to enable snmp community string associated with this object
     */
    public boolean getSendSnmpCommunityString() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_COMMUNITY_STRING);
    }

    /**
     * Get the setting to enable snmp community string associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendSnmpCommunityString() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_COMMUNITY_STRING);
    }

    /**
     * Set the Snmp Community String property of the object to the given value
     * @param value the new Snmp Community String value
     */
    public void setSnmpCommunityString(String value) {
        setAttribute(AttributeKey.ATTR_SNMP_COMMUNITY_STRING, value);
    }

    /**
     * Get the Snmp Community String associated with this object, or the default if it does not have one yet
     */
    public String getSnmpCommunityString() {
        return getStringAttribute(AttributeKey.ATTR_SNMP_COMMUNITY_STRING);
    }

    /**
     * Get the Snmp Community String associated with this object, or null if it does not have one yet
     */
    public String getExplicitSnmpCommunityString() {
        return getExplicitStringAttribute(AttributeKey.ATTR_SNMP_COMMUNITY_STRING);
    }

    /**
     * Set the flag to enable sending the snmp manager address
     * @param value the new enable flag
     */
    public void setSendSnmpManagerAddress(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_MANAGER_ADDRESS, value);
    }

    /**
     * Get the setting to enable snmp manager address associated with this object
     */
    public boolean getSendSnmpManagerAddress() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_MANAGER_ADDRESS);
    }

    /**
     * Get the setting to enable snmp manager address associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendSnmpManagerAddress() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_MANAGER_ADDRESS);
    }

    /**
     * Set the snmp manager address property of the object to the given value
     * @param value the new snmp address value
     */
    public void setSnmpManagerAddress(IpAddress value) {
        setAttribute(AttributeKey.ATTR_SNMP_MANAGER_ADDRESS, value);
    }

    /**
     * Get the snmp address associated with this object, or the default if it does not have one yet
     */
    public IpAddress getSnmpManagerAddress() {
        return getIpAddressAttribute(AttributeKey.ATTR_SNMP_MANAGER_ADDRESS);
    }

    /**
     * Get the snmp address associated with this object, or null if it does not have one yet
     */
    public IpAddress getExplicitSnmpManagerAddress() {
        return getExplicitIpAddressAttribute(AttributeKey.ATTR_SNMP_MANAGER_ADDRESS);
    }

    /**
     * Set the flag to enable sending the snmp trap address
     * @param value the new enable flag
     */
    public void setSendSnmpTrapAddress(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_TRAP_ADDRESS, value);
    }

    /**
     * Get the setting to enable snmp trap address associated with this object
     */
    public boolean getSendSnmpTrapAddress() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_TRAP_ADDRESS);
    }

    /**
     * Get the setting to enable snmp trap address associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendSnmpTrapAddress() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_TRAP_ADDRESS);
    }

    /**
     * Set the snmp trap address property of the object to the given value
     * @param value the new snmp address value
     */
    public void setSnmpTrapAddress(IpAddress value) {
        setAttribute(AttributeKey.ATTR_SNMP_TRAP_ADDRESS, value);
    }

    /**
     * Get the snmp address associated with this object, or the default if it does not have one yet
     */
    public IpAddress getSnmpTrapAddress() {
        return getIpAddressAttribute(AttributeKey.ATTR_SNMP_TRAP_ADDRESS);
    }

    /**
     * Get the snmp address associated with this object, or null if it does not have one yet
     */
    public IpAddress getExplicitSnmpTrapAddress() {
        return getExplicitIpAddressAttribute(AttributeKey.ATTR_SNMP_TRAP_ADDRESS);
    }

    /**
     * Set the flag to enable sending the snmp trap port
     * @param value the new enable flag
     */
    public void setSendSnmpTrapPort(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_TRAP_PORT, value);
    }

    /**
     * Get the setting to enable snmp trap port associated with this object
     */
    public boolean getSendSnmpTrapPort() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_TRAP_PORT);
    }

    /**
     * Get the setting to enable snmp trap port associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendSnmpTrapPort() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_TRAP_PORT);
    }

    /**
     * Set the snmp trap port property of the object to the given value
     * @param value the new snmp trap port value
     */
    public void setSnmpTrapPort(int value) {
        setIntegerAttribute(AttributeKey.ATTR_SNMP_TRAP_PORT, value);
    }

    /**
     * Get the snmp trap port associated with this object
     */
    public int getSnmpTrapPort() {
        return getIntegerAttribute(AttributeKey.ATTR_SNMP_TRAP_PORT);
    }

    /**
     * Get the snmp trap port associated with this object, or null if it does not have one yet
     */
    public Integer getExplicitSnmpTrapPort() {
        return getExplicitIntegerAttribute(AttributeKey.ATTR_SNMP_TRAP_PORT);
    }

    /**
     * Set the flag to enable sending the snmp System Contact
     * @param value the new enable flag
     */
    public void setSendSnmpSystemContact(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_SYSTEM_CONTACT, value);
    }

    /**
     * Get the setting to enable sending snmp System Contact associated with this object
     */
    public boolean getSendSnmpSystemContact() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_SYSTEM_CONTACT);
    }

    /**
     * Get the setting to enable sending snmp System Contact associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendSnmpSystemContact() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_SNMP_SYSTEM_CONTACT);
    }

    /**
     * Set the Snmp System Contact String property of the object to the given value
     * @param value the new Snmp System Contact String value
     */
    public void setSnmpSystemContact(String value) {
        setAttribute(AttributeKey.ATTR_SNMP_SYSTEM_CONTACT, value);
    }

    /**
     * Get the Snmp System Contact String associated with this object, or the default if it does not have one yet
     */
    public String getSnmpSystemContact() {
        return getStringAttribute(AttributeKey.ATTR_SNMP_SYSTEM_CONTACT);
    }

    /**
     * Get the Snmp System Contact String associated with this object, or null if it does not have one yet
     */
    public String getExplicitSnmpSystemContact() {
        return getExplicitStringAttribute(AttributeKey.ATTR_SNMP_SYSTEM_CONTACT);
    }

    /**
     * Set the flag to enable sending threshold list data to the BTS
     * @param value the new enable flag
     */
    public void setSendAlarmThresholdList(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST, value);
    }

    /**
     * Get the setting to enable sending list threshold data to the BTS
     */
    public boolean getSendAlarmThresholdList() {
        return getBooleanAttribute(AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST);
    }

    /**
     * Get the setting to enable sending list threshold data to the BTS associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitSendAlarmThresholdList() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST);
    }

    /**
     * Set the Input Voltage Lower property of the object to the given value
     * @param value the percentage of the Input Voltage to define the lower limit
     */
    public void setInputVoltageLower(Percentage value) {
        setAttribute(AttributeKey.ATTR_INPUT_VOLTAGE_LOWER, value);
    }

    /**
     * Get the Input Voltage lower limit
     */
    public Percentage getInputVoltageLower() {
        return getPercentageAttribute(AttributeKey.ATTR_INPUT_VOLTAGE_LOWER);
    }

    /**
     * Get the Input Voltage Lower limit
     * associated with this object, or null if it does not have one yet
     */
    public Percentage getExplicitInputVoltageLower() {
        return getExplicitPercentageAttribute(AttributeKey.ATTR_INPUT_VOLTAGE_LOWER);
    }

    /**
     * Set the Input Voltage property of the object to the given value
     * @param value the percentage of the Input Voltage to define the upper limit
     */
    public void setInputVoltageUpper(Percentage value) {
        setAttribute(AttributeKey.ATTR_INPUT_VOLTAGE_UPPER, value);
    }

    /**
     * Get the InputVoltage upper limit
     * associated with this object, or the default if it has not been defined
     */
    public Percentage getInputVoltageUpper() {
        return getPercentageAttribute(AttributeKey.ATTR_INPUT_VOLTAGE_UPPER);
    }

    /**
     * Get the Input Voltage upper limit
     * associated with this object, or null if not defined
     */
    public Percentage getExplicitInputVoltageUpper() {
        return getExplicitPercentageAttribute(AttributeKey.ATTR_INPUT_VOLTAGE_UPPER);
    }

    /**
     * Set the Internal Temp Lower property of the object to the given value
     * @param value the percentage of the Internal temperature to define the lower limit
     */
    public void setInternalTempLower(Percentage value) {
        setAttribute(AttributeKey.ATTR_INTERNAL_TEMP_LOWER, value);
    }

    /**
     * Get the Internal Temp lower limit
     */
    public Percentage getInternalTempLower() {
        return getPercentageAttribute(AttributeKey.ATTR_INTERNAL_TEMP_LOWER);
    }

    /**
     * Get the Internal Temp Lower limit associated with this object, or null if it does not have one yet
     */
    public Percentage getExplicitInternalTempLower() {
        return getExplicitPercentageAttribute(AttributeKey.ATTR_INTERNAL_TEMP_LOWER);
    }

    /**
     * Set the Internal Temp property of the object to the given value
     * @param value the percentage of the Internal Temp to define the upper limit
     */
    public void setInternalTempUpper(Percentage value) {
        setAttribute(AttributeKey.ATTR_INTERNAL_TEMP_UPPER, value);
    }

    /**
     * Get the Internal Temp upper limit
     * associated with this object, or the default if it has not been defined
     */
    public Percentage getInternalTempUpper() {
        return getPercentageAttribute(AttributeKey.ATTR_INTERNAL_TEMP_UPPER);
    }

    /**
     * Get the Internal Temp upper limit
     * associated with this object, or null if not defined
     */
    public Percentage getExplicitInternalTempUpper() {
        return getExplicitPercentageAttribute(AttributeKey.ATTR_INTERNAL_TEMP_UPPER);
    }

    /**
     * Set the Input Current Lower property of the object to the given value
     * @param value the percentage of the Input Current to define the lower limit
     */
    public void setInputCurrentLower(Percentage value) {
        setAttribute(AttributeKey.ATTR_INPUT_CURRENT_LOWER, value);
    }

    /**
     * Get the Input Current lower limit
     */
    public Percentage getInputCurrentLower() {
        return getPercentageAttribute(AttributeKey.ATTR_INPUT_CURRENT_LOWER);
    }

    /**
     * Get the Input Current Lower limit
     * associated with this object, or null if it does not have one yet
     */
    public Percentage getExplicitInputCurrentLower() {
        return getExplicitPercentageAttribute(AttributeKey.ATTR_INPUT_CURRENT_LOWER);
    }

    /**
     * Set the Input Current property of the object to the given value
     * @param value the percentage of the Input Current to define the upper limit
     */
    public void setInputCurrentUpper(Percentage value) {
        setAttribute(AttributeKey.ATTR_INPUT_CURRENT_UPPER, value);
    }

    /**
     * Get the InputCurrent upper limit
     * associated with this object, or the default if it has not been defined
     */
    public Percentage getInputCurrentUpper() {
        return getPercentageAttribute(AttributeKey.ATTR_INPUT_CURRENT_UPPER);
    }

    /**
     * Get the Input Current upper limit
     * associated with this object, or null if not defined
     */
    public Percentage getExplicitInputCurrentUpper() {
        return getExplicitPercentageAttribute(AttributeKey.ATTR_INPUT_CURRENT_UPPER);
    }

    /**
     * Set the Input Power Lower property of the object to the given value
     * @param value the percentage of the Input Power to define the lower limit
     */
    public void setInputPowerLower(Percentage value) {
        setAttribute(AttributeKey.ATTR_INPUT_POWER_LOWER, value);
    }

    /**
     * Get the Input Power lower limit
     */
    public Percentage getInputPowerLower() {
        return getPercentageAttribute(AttributeKey.ATTR_INPUT_POWER_LOWER);
    }

    /**
     * Get the Input Power Lower limit
     * associated with this object, or null if it does not have one yet
     */
    public Percentage getExplicitInputPowerLower() {
        return getExplicitPercentageAttribute(AttributeKey.ATTR_INPUT_POWER_LOWER);
    }

    /**
     * Set the Input Power property of the object to the given value
     * @param value the percentage of the Input Power to define the upper limit
     */
    public void setInputPowerUpper(Percentage value) {
        setAttribute(AttributeKey.ATTR_INPUT_POWER_UPPER, value);
    }

    /**
     * Get the InputPower upper limit
     * associated with this object, or the default if it has not been defined
     */
    public Percentage getInputPowerUpper() {
        return getPercentageAttribute(AttributeKey.ATTR_INPUT_POWER_UPPER);
    }

    /**
     * Get the Input Power upper limit
     * associated with this object, or null if not defined
     */
    public Percentage getExplicitInputPowerUpper() {
        return getExplicitPercentageAttribute(AttributeKey.ATTR_INPUT_POWER_UPPER);
    }

    /**
     * Set the download enable flag associated with this object to the given value
     * @param value the new enable flag
     */
    public void setEnableDownload(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_ENABLE_DOWNLOAD, value);
    }

    /**
     * Get the download enable flag associated with this object
     */
    public boolean getEnableDownload() {
        return getBooleanAttribute(AttributeKey.ATTR_ENABLE_DOWNLOAD);
    }

    /**
     * Get the download enable flag associated with this object, or null if it has not been set
     */
    public Boolean getExplicitEnableDownload() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_ENABLE_DOWNLOAD);
    }

    /**
     * Set the what-to-download property associated with this object to the given value
     * @param value the new what-to-download value
     */
    public void setDownloadWhat(int value) {
        setIntegerAttribute(AttributeKey.ATTR_DOWNLOAD_WHAT, value);
    }

    /**
     * Get the Download What property associated with this object
     */
    public int getDownloadWhat() {
        return getIntegerAttribute(AttributeKey.ATTR_DOWNLOAD_WHAT);
    }

    /**
     * Get the explicitly set Download What property associated with this object
     */
    public Integer getExplicitDownloadWhat() {
        return getExplicitIntegerAttribute(AttributeKey.ATTR_DOWNLOAD_WHAT);
    }

    /**
     * Set the Fileame of the code file to download
     * @param value the filenam of the code file
     */
    public void setCodeFilename(String value) {
        setAttribute(AttributeKey.ATTR_CODE_FILENAME, value);
    }

    /**
     * Get the Filename of the code file to download
     */
    public String getCodeFilename() {
        return getStringAttribute(AttributeKey.ATTR_CODE_FILENAME);
    }

    /**
     * Get the Filename of the code file to download, or null if it has not been set
     */
    public String getExplicitCodeFilename() {
        return getExplicitStringAttribute(AttributeKey.ATTR_CODE_FILENAME);
    }

    /**
     * Set the Make Default property of the code file to download
     * @param value true if the code file should be set as default
     */
    public void setMakeDefault(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_MAKE_DEFAULT, value);
    }

    /**
     * Get the Make Default property of the code file to download
     */
    public boolean getMakeDefault() {
        return getBooleanAttribute(AttributeKey.ATTR_MAKE_DEFAULT);
    }

    /**
     * Get the Make Default property associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitMakeDefault() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_MAKE_DEFAULT);
    }

    /**
     * Set the BtsResetCode property of the object to the given boolean value
     * @param value true if the code change should be activated
     */
    public void setResetBtsCode(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CODE, value);
    }

    /**
     * Get the BtsResetCode property of the code file to download
     */
    public boolean getResetBtsCode() {
        return getBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CODE);
    }

    /**
     * Get the BtsResetCode property associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitResetBtsCode() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CODE);
    }

    /**
     * Set the Fileame of the certificate file to download
     * @param value the filenam of the certificate file
     */
    public void setCertFilename(String value) {
        setAttribute(AttributeKey.ATTR_CERT_FILENAME, value);
    }

    /**
     * Get the Filename of the certificate file to download
     */
    public String getCertFilename() {
        return getStringAttribute(AttributeKey.ATTR_CERT_FILENAME);
    }

    /**
     * Get the Filename of the certificate file to download, or null if it has not been set
     */
    public String getExplicitCertFilename() {
        return getExplicitStringAttribute(AttributeKey.ATTR_CERT_FILENAME);
    }

    /**
     * Set the BtsResetCert property of the object to the given boolean value
     * @param value true if the certificate change should be activated
     */
    public void setResetBtsCert(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CERT, value);
    }

    /**
     * Get the BtsResetCert property of the certificate file to download
     */
    public boolean getResetBtsCert() {
        return getBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CERT);
    }

    /**
     * Get the BtsResetCert property associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitResetBtsCert() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CERT);
    }

    /**
     * Set the Fileame of the certificate revocation list file
     * @param value the filename of the crl file
     */
    public void setCrlFilename(String value) {
        setAttribute(AttributeKey.ATTR_CRL_FILENAME, value);
    }

    /**
     * Get the Filename of the certificate revocation list file
     */
    public String getCrlFilename() {
        return getStringAttribute(AttributeKey.ATTR_CRL_FILENAME);
    }

    /**
     * Get the Filename of the certificate revocation list file, or null if it has not been set
     */
    public String getExplicitCrlFilename() {
        return getExplicitStringAttribute(AttributeKey.ATTR_CRL_FILENAME);
    }

    /**
     * Set the BtsResetCrl property of the object to the given boolean value
     * @param value true if the crl update should be activated
     */
    public void setResetBtsCrl(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CRL, value);
    }

    /**
     * Get the BtsResetCrl property of the crl file to download
     */
    public boolean getResetBtsCrl() {
        return getBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CRL);
    }

    /**
     * Get the BtsResetCrl property associated with this object, or null if it does not have one yet
     */
    public Boolean getExplicitResetBtsCrl() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_RESET_BTS_CRL);
    }

    /**
     * Set the SwitchTrx property of the object to the given boolean value
     * @param value the new SwitchTrx value
     */
    public void setSwitchTrx(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SWITCH_TRX, value);
    }

    /**
     * Get the SwitchTrx property
     */
    public boolean getSwitchTrx() {
        return getBooleanAttribute(AttributeKey.ATTR_SWITCH_TRX);
    }

    /**
     * Get the SwitchTrx property, or null if it does not have one yet
     */
    public Boolean getExplicitSwitchTrx() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SWITCH_TRX);
    }

    /**
     * Set the SwitchBackhaul property of the object to the given boolean value
     * @param value the new SwitchBackhaul value
     */
    public void setSwitchBackhaul(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_SWITCH_BACKHAUL, value);
    }

    /**
     * Get the SwitchBackhaul property
     */
    public boolean getSwitchBackhaul() {
        return getBooleanAttribute(AttributeKey.ATTR_SWITCH_BACKHAUL);
    }

    /**
     * Get the SwitchBackhaul property, or null if it does not have one yet
     */
    public Boolean getExplicitSwitchBackhaul() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_SWITCH_BACKHAUL);
    }

    /**
     * Set the ResetSwitch property of the object to the given boolean value
     * @param value the new ResetSwitch value
     */
    public void setResetSwitch(boolean value) {
        setBooleanAttribute(AttributeKey.ATTR_RESET_SWITCH, value);
    }

    /**
     * Get the ResetSwitch property
     */
    public boolean getResetSwitch() {
        return getBooleanAttribute(AttributeKey.ATTR_RESET_SWITCH);
    }

    /**
     * Get the ResetSwitch property, or null if it does not have one yet
     */
    public Boolean getExplicitResetSwitch() {
        return getExplicitBooleanAttribute(AttributeKey.ATTR_RESET_SWITCH);
    }

	/////////////////////////////////////////////////////////////////////////////////////

    /**
     * A basic attribute set-method
     */
    private void setBooleanAttribute(AttributeKey key, boolean value) {
        setAttribute(key, new Boolean(value));
    }

    /**
     * A basic attribute get-method
     */
    private boolean getBooleanAttribute(AttributeKey key) {
        // The stored value must be a Boolean. A different type stored through setAttributeWanted
        // fails this cast.
        return ((Boolean)(getAttribute(key))).booleanValue();
    }

    /**
     * A basic attribute get-method that will return null if the attribute has not been set
     */
    private Boolean getExplicitBooleanAttribute(AttributeKey key) {
        return (Boolean)(getExplicitAttribute(key));
    }

    /**
     * A basic attribute set-method
     */
    private void setIntegerAttribute(AttributeKey key, int value) {
        setAttribute(key, new Integer(value));
    }

    /**
     * A basic attribute get-method
     */
    private int getIntegerAttribute(AttributeKey key) {
        return ((Integer)(getAttribute(key))).intValue();
    }

    /**
     * A basic attribute get-method that will return null if the attribute has not been set
     */
    private Integer getExplicitIntegerAttribute(AttributeKey key) {
        return (Integer)(getExplicitAttribute(key));
    }

    /**
     * A basic attribute get-method for mac addresses
     */
    private MacAddress getMacAddressAttribute(AttributeKey key) {
        return (MacAddress)(getAttribute(key));
    }

    /**
     * A basic attribute get-method for mac addresses, returns null if unset
     */
    private MacAddress getExplicitMacAddressAttribute(AttributeKey key) {
        return (MacAddress)(getExplicitAttribute(key));
    }

    /**
     * A basic attribute get-method for ip addresses
     */
    private IpAddress getIpAddressAttribute(AttributeKey key) {
        return (IpAddress)(getAttribute(key));
    }

    /**
     * A basic attribute get-method for ip addresses, returns null if unset
     */
    private IpAddress getExplicitIpAddressAttribute(AttributeKey key) {
        return (IpAddress)(getExplicitAttribute(key));
    }

    /**
     * A basic attribute get-method for strings
     */
    private String getStringAttribute(AttributeKey key) {
        return (String)(getAttribute(key));
    }

    /**
     * A basic attribute get-method for strings, returns null if unset
     */
    private String getExplicitStringAttribute(AttributeKey key) {
        return (String)(getExplicitAttribute(key));
    }

    /**
     * A basic attribute get-method for Gsm1221UnitId-s
     */
    private Gsm1221UnitId getUnitIdAttribute(AttributeKey key) {
        return (Gsm1221UnitId)(getAttribute(key));
    }

    /**
     * A basic attribute get-method for Gsm1221UnitId, will return null if not set
     */
    private Gsm1221UnitId getExplicitUnitIdAttribute(AttributeKey key) {
        return (Gsm1221UnitId)(getExplicitAttribute(key));
    }

    /**
     * A basic attribute get-method for Percentages
     */
    private Percentage getPercentageAttribute(AttributeKey k) {
        return (Percentage)(getAttribute(k));
    }

    /**
     * A basic attribute get-method for Percentages, will return null if not set
     */
    private Percentage getExplicitPercentageAttribute(AttributeKey k) {
        return (Percentage)(getExplicitAttribute(k));
    }

    /**
     * A basic attribute get-method for NvConfigFlagValue objects
     */
    private NvConfigFlagValue getNvConfigFlagAttribute(AttributeKey k) {
        return (NvConfigFlagValue)(getAttribute(k));
    }

    /**
     * A basic attribute get-method for NvConfigFlagValue objects, will return null if it is not set
     */
    private NvConfigFlagValue getExplicitNvConfigFlagAttribute(AttributeKey k) {
        return (NvConfigFlagValue)(getExplicitAttribute(k));
    }

    /**
     * The key must have a definition in attributeDefs, or this fails with a NullPointerException.
     * The value is null until stored through setAttribute with VALUE_CURRENT.
     */
    public Object getAttributeCurrent(AttributeKey key) {
        return attributeDefs.get(key).getCurrentValue();
    }
    /**
     * The value is null until stored through setAttribute with VALUE_NV. While it is null,
     * nvramAttribute reports the attribute's NVRAM status as UNKNOWN.
     */
    public Object getAttributeNv(AttributeKey key) {
        return attributeDefs.get(key).getNvValue();
    }
    public Object getAttributeWanted(AttributeKey key) {
        return attributeDefs.get(key).getWantedValue();
    }
    /**
     * Null means the attribute follows the database default or the built-in default.
     */
    public Object getAttributeWantedExplicit(AttributeKey key) {
        return attributeDefs.get(key).getExplicitWantedValue();
    }

    /**
     * This takes the same path as the typed setters, so changed() and notifications run. The value
     * must be of the type the typed getters cast to, or those getters fail with a
     * ClassCastException.
     */
    public void setAttributeWanted(AttributeKey key, Object value) {
        attributeDefs.get(key).setWantedValue(value);
    }

    private void setAttribute(AttributeKey key, Object value) {
        attributeDefs.get(key).setWantedValue(value);
    }

    /**
     * Only VALUE_WANTED runs changed() and notifies listeners. NV and current values are stored
     * silently, so callers that load them must trigger any status recalculation themselves, for
     * instance through setNvramDataDependent.
     */
    public void setAttribute(AttributeKey key, int valueType, Object value) {
        getAttributeDefn(key).setValue(valueType, value);
    }

    private Object getAttribute(AttributeKey key) {
        return attributeDefs.get(key).getWantedValue();
    }

    private Object getExplicitAttribute(AttributeKey key) {
        return attributeDefs.get(key).getExplicitWantedValue();
    }

    private AttributeDefn getAttributeDefn(AttributeKey key) {
        return attributeDefs.get(key);
    }

    /*                              */
    /* Methods relating to DHCP/OML */
    /*                              */

    /**
     * Get the BTS IP Address to use: the explicit address, else the leased one
     *
     * @throws Exception if the BTS has no IP address assigned
     */
    public IpAddress getIpAddressToUse() throws Exception {
        IpAddress result;
        result = getExplicitIpAddress();
        if(result == null && lease != null) {
            result = lease.getIpAddress();
        }
        if(result == null) {
            throw new Exception("BTS does not have an IP address assigned");
        }
        return result;
    }

    /**
     * Get the BTS IP Address in string form for display
     */
    public String getIpAddressToDisplay() {
        // This placeholder is shown when no address is known, instead of letting the exception
        // through.
        String result = "?.?.?.?";
        try {
            IpAddress ipAddress = getIpAddressToUse();
            result = ipAddress.toString();
        } catch(Exception e) {
            // DO NOTHING
        }
        return result;
    }

    /**
     * Get the BTS reference for titles and file names: the IP address if known, else the unit ID
     * unless it is unset or 0/0/0, else the MAC address. BtsLogFormatter's rule, without padding.
     */
    public String getIdentificationString() {
        try {
            return getIpAddressToUse().toString();
        } catch(Exception e) {
            Gsm1221UnitId unitId = getUnitId();
            Gsm1221UnitId zeroUnitId = new Gsm1221UnitId();
            zeroUnitId.parse("0/0/0");
            if (unitId.equals(new Gsm1221UnitId()) || unitId.equals(zeroUnitId)) {
                return getMacAddress().toString();
            }
            return unitId.toString();
        }
    }

    /**
     * Get the DHCP time when a request should be made to renew
     * the IP address lease with the SAME server
     */
    public int getRenewalTime() {
        // Half the lease time: 7200 gives 3600.
        return getIpLeaseTime() >>> 1;
    }

    /**
     * Get the DHCP time when a request should be made to renew
     * the IP address lease with ANY server
     */
    public int getRebindingTime() {
        // Seven eighths of the lease time, with each term truncated separately. 7200 gives 900 +
        // 1800 + 3600 = 6300, and 100 gives 12 + 25 + 50 = 87.
        return (getIpLeaseTime() >>> 3)
            + (getIpLeaseTime() >>> 2)
            + (getIpLeaseTime() >>> 1);
    }

    /*                                    */
    /* Methods relating to GSM 12.21 NvRam */
    /*                                    */

    private AttributeKey flagIndexToKey(int index) {
        // Maps a bit index to its flag attribute. Indices 3, 4, 5, 7 and anything above 13 return
        // null, so callers must check before using the key.
        AttributeKey result = null;
        switch(index) {
            case  0 : result = AttributeKey.ATTR_NV_FLAG_01; break;
            case  1 : result = AttributeKey.ATTR_NV_FLAG_02; break;
            case  2 : result = AttributeKey.ATTR_NV_FLAG_03; break;
            case  6 : result = AttributeKey.ATTR_NV_FLAG_07; break;
            case  8 : result = AttributeKey.ATTR_NV_FLAG_09; break;
            case  9 : result = AttributeKey.ATTR_NV_FLAG_10; break;
            case 10 : result = AttributeKey.ATTR_NV_FLAG_11; break;
            case 11 : result = AttributeKey.ATTR_NV_FLAG_12; break;
            case 12 : result = AttributeKey.ATTR_NV_FLAG_13; break;
            case 13 : result = AttributeKey.ATTR_NV_FLAG_14; break;
            default : break;
        }
        return result;
    }

    public void setF1(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_01, value);
    }

    public void setF2(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_02, value);
    }

    public void setF3(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_03, value);
    }

    public void setF7(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_07, value);
    }

    public void setF9(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_09, value);
    }

    public void setF10(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_10, value);
    }

    public void setF11(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_11, value);
    }

    public void setF12(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_12, value);
    }

    public void setF13(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_13, value);
    }

    public void setF14(NvConfigFlagValue value)
    {
        setAttribute(AttributeKey.ATTR_NV_FLAG_14, value);
    }

    public NvConfigFlagValue getF1()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_01);
    }

    public NvConfigFlagValue getF2()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_02);
    }

    public NvConfigFlagValue getF3()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_03);
    }

    public NvConfigFlagValue getF7()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_07);
    }

    public NvConfigFlagValue getF9()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_09);
    }

    public NvConfigFlagValue getF10()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_10);
    }

    public NvConfigFlagValue getF11()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_11);
    }

    public NvConfigFlagValue getF12()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_12);
    }

    public NvConfigFlagValue getF13()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_13);
    }

    public NvConfigFlagValue getF14()
    {
        return getNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_14);
    }

    public NvConfigFlagValue getExplicitF1()  {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_01);
    }

    public NvConfigFlagValue getExplicitF2()  {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_02);
    }

    public NvConfigFlagValue getExplicitF3()  {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_03);
    }

    public NvConfigFlagValue getExplicitF7()  {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_07);
    }

    public NvConfigFlagValue getExplicitF9()  {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_09);
    }

    public NvConfigFlagValue getExplicitF10() {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_10);
    }

    public NvConfigFlagValue getExplicitF11() {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_11);
    }

    public NvConfigFlagValue getExplicitF12() {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_12);
    }

    public NvConfigFlagValue getExplicitF13() {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_13);
    }

    public NvConfigFlagValue getExplicitF14() {
        return getExplicitNvConfigFlagAttribute(AttributeKey.ATTR_NV_FLAG_14);
    }

    /**
     * Bit i of flags and masks maps to flag i+1. Indices 3, 4, 5 and 7 have no attribute and are
     * dropped, and bit 3 is later recomputed from flags 1 to 3 by getNvFlags and getNvMasks.
     * Example: masks 7 and flags 5 give F1 = 2, F2 = 1, F3 = 2; reading back yields masks 15 and
     * flags 13. Every mapped flag is overwritten, so a flag whose mask bit is clear becomes 0.
     * valueType selects the wanted, NV or current slot as in setAttribute.
     */
    public void setNvFlags(int valueType, int flags, int masks) {
        // Only bits 0 to 13 are examined; higher bits of flags and masks are ignored.
        for(int i = 0; i < 14; i++) {
            // A masked bit gives 2 when the flag is set, 1 when clear; unmasked bits stay 0
            boolean mask = (masks & (1 << i)) != 0;
            boolean flag = (flags & (1 << i)) != 0;
            NvConfigFlagValue value = new NvConfigFlagValue();
            if(mask) {
                if(flag) {
                   value.set( 2 );
                } else {
                   value.set( 1 );
                }
            }
            AttributeKey key = flagIndexToKey(i);
            if(key != null) {
                setAttribute(flagIndexToKey(i), valueType, value);
            }
        }
    }

    /**
     * A bit is set for every flag whose wanted value is not 0, plus bit 3 from getF4Mask. Example:
     * F1 = 2, F2 = 1, F3 = 0, F7 = 2 gives 1 + 2 + 64 + 8 = 75.
     */
    public int getNvMasks() {
        int result = 0;
        for(int i = 0; i < 14; i++) {
            AttributeKey key = flagIndexToKey(i);
            if(key != null) {
                NvConfigFlagValue value = getNvConfigFlagAttribute(key);
                if(value.get() != 0) {
                    result |= (1 << i);
                }
            }
        }
        result |= getF4Mask();
        return result;
    }

    /**
     * A bit is set only for flags whose wanted value is 2, plus bit 3 from getF4Flag. With the
     * same example, 1 + 64 = 65, and bit 3 is added because F2 is not 2, giving 73.
     */
    public int getNvFlags() {
        int result = 0;
        for(int i = 0; i < 14; i++) {
            AttributeKey key = flagIndexToKey(i);
            if(key != null) {
                NvConfigFlagValue value = getNvConfigFlagAttribute(key);
                if(value.get() == 2) {
                    result |= (1 << i);
                }
            }
        }
        result |= getF4Flag();
        return result;
    }

    /**
     * Bit 3 is masked whenever any of flags 1 to 3 is masked.
     */
    private int getF4Mask() {
        int result = 0;
        if((getF1().get() != 0)
        || (getF2().get() != 0)
        || (getF3().get() != 0)) {
            result = F4_BIT;
        }
        return result;
    }

    /**
     * Bit 3 is set when it is masked and at least one of flags 1 to 3 is not 2; a flag left at 0
     * also counts as not 2. Example: F1 = 2, F2 = 2, F3 = 0 gives 8, while all three at 2 gives 0.
     */
    private int getF4Flag() {
        int result = 0;
        if( getF4Mask() != 0) {
            if((getF1().get() != 2)
            || (getF2().get() != 2)
            || (getF3().get() != 2)) {
                result = F4_BIT;
            }
        }
        return result;
    }

    /**
     * @return The Abis timeout from the database timeouts
     */
    public int getAbisTimeout() {
        // Timeouts are read from the database on every call, so changes there take effect without
        // rebuilding this object.
        return database.getTimeouts().getAbisTimeout();
    }

    /**
     * @return The 12.21 timeout from the database timeouts
     */
    public int get1221Timeout() {
        return database.getTimeouts().get1221Timeout();
    }

    /**
     * @return The software activate timeout from the database timeouts
     */
    public int getSwactivateTimeout() {
        return database.getTimeouts().getSwactivateTimeout();
    }

    /**
     * @return The DHCP decline timeout from the database timeouts
     */
    public int getDhcpdeclineTimeout() {
       return database.getTimeouts().getDhcpdeclineTimeout();
    }

    public int getShutdownTimeout() {
        return database.getTimeouts().getShutdownTimeout();
    }

    /**
     * @return The number of reconnect retries from the database timeouts
     */
    public int getReconnectRetries() {
        return database.getTimeouts().getReconnectRetries();
    }

    /**
     * @return The software download window from the database timeouts
     */
    public int getSwDownloadWindow() {
        return database.getTimeouts().getSwDownloadWindow();
    }

    /*                                      */
    /* Methods relating to the whole device */
    /*                                      */

    public void setUnknown() {
        // The flag is set before the MAC change, so listeners notified by that change already see
        // the object as unknown.
        unknown = true;
        // This goes through the normal setter. If the address differs, all statuses reset to
        // UNKNOWN and the data is marked dirty.
        setMacAddress(new MacAddress("00:00:00:00:00:00"));
    }

    public boolean isUnknown() {
        return unknown;
    }

    public void setAutoConfigured(boolean autoConfigured) {
        this.autoConfigured = autoConfigured;
    }

    public boolean getAutoConfigured() {
        return autoConfigured;
    }

    public static final int STATUS_DISABLED     = 0;
    public static final int STATUS_CONFIGURED   = 1;
    public static final int STATUS_UNKNOWN      = 2;
    public static final int STATUS_UNCONFIGURED = 3;

    /**
     * While DHCP is disabled, DISABLED is reported without touching the stored status. Turning the
     * switch back on resets the stored status to UNKNOWN through the switch's changed().
     */
    public int getDhcpStatus() {
        return getEnableDhcp() ? dhcpStatus : STATUS_DISABLED;
    }

    /**
     * @return The UnitId status as an integer enumeration
     */
    public int getUnitIdStatus() {
        return getEnableUnitId() ? unitIdStatus : STATUS_DISABLED;
    }

    /**
     * @return The NVRAM status as an integer enumeration
     */
    public int getNvramStatus() {
        // While the switch is off, DISABLED is reported whatever setNvramDataDependent computed.
        return getEnableNvram() ? nvramStatus: STATUS_DISABLED;
    }

    /**
     * @return The download status as an integer enumeration
     */
    public int getDownloadStatus() {
        return getEnableDownload() ? downloadStatus: STATUS_DISABLED;
    }

    /**
     * Update the DHCP status from a DHCP message type code; only type 5 marks the status as configured
     */
    private void setDhcpStatus(int message) {
        // DHCP message type 5 is the acknowledgement and the only type that yields CONFIGURED.
        // From CONFIGURED, types 1, 2, 4, 6 and 7 drop to UNCONFIGURED. From UNKNOWN, type 2
        // leaves the status unknown. From UNCONFIGURED, only 5 changes anything. Type 3, type 8
        // and any other code never change the status, and a DISABLED status is never moved here.
        switch(dhcpStatus) {
        case STATUS_CONFIGURED:
            switch(message) {
                case Option53DhcpMessageType.DHCPDISCOVER:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPOFFER:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPDECLINE:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPACK:  dhcpStatus = STATUS_CONFIGURED;   break;
                case Option53DhcpMessageType.DHCPNAK:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPRELEASE:  dhcpStatus = STATUS_UNCONFIGURED; break;
                default: /* do nothing */                  break;
            }
            break;
        case STATUS_UNKNOWN:
            switch(message) {
                case Option53DhcpMessageType.DHCPDISCOVER:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPDECLINE:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPACK:  dhcpStatus = STATUS_CONFIGURED;   break;
                case Option53DhcpMessageType.DHCPNAK:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPRELEASE:  dhcpStatus = STATUS_UNCONFIGURED; break;
                default: /* do nothing */                  break;
            }
            break;
        case STATUS_UNCONFIGURED:
            switch(message) {
                case Option53DhcpMessageType.DHCPDECLINE:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPACK:  dhcpStatus = STATUS_CONFIGURED;   break;
                case Option53DhcpMessageType.DHCPNAK:  dhcpStatus = STATUS_UNCONFIGURED; break;
                case Option53DhcpMessageType.DHCPRELEASE:  dhcpStatus = STATUS_UNCONFIGURED; break;
                default: /* do nothing */                  break;
            }
            break;
        default: // DO NOTHING
        }
    }

    public void setDhcpUnconfigured() {
        dhcpStatus = STATUS_UNCONFIGURED;
        notifyChanged(false);
    }

    public void setUnitIdConfigured() {
        unitIdStatus = STATUS_CONFIGURED;
        notifyChanged(false);
    }

    public void setUnitIdUnconfigured() {
        unitIdStatus = STATUS_UNCONFIGURED;
        notifyChanged(false);
    }

    public void setNvramConfigured() {
        nvramStatus = STATUS_CONFIGURED;
        notifyChanged(false);
    }

    public void setNvramUnconfigured() {
        nvramStatus = STATUS_UNCONFIGURED;
        notifyChanged(false);
    }

    /**
     * The overall NVRAM status is the highest per-attribute status. This relies on the numeric
     * order DISABLED 0 < CONFIGURED 1 < UNKNOWN 2 < UNCONFIGURED 3. One unconfigured attribute
     * makes the whole NVRAM unconfigured; otherwise one unknown attribute makes it unknown.
     * Renumbering the STATUS_ constants would break this. If every attribute is disabled, the
     * result stays DISABLED.
     */
    public void setNvramDataDependent() {
        nvramStatus = STATUS_DISABLED;
        for (Iterator i = attributeDefs.iterator(); i.hasNext();) {
            AttributeDefn attr = (AttributeDefn) i.next();
            int thisStatus = attr.getNvramConfigurationStatus();
            if (thisStatus > nvramStatus) {
                nvramStatus = thisStatus;
            }
            // UNCONFIGURED is the highest value, so no later attribute can change the result. The
            // maximum does not depend on order, so the map's unspecified iteration order does not
            // matter either.
            if (nvramStatus == STATUS_UNCONFIGURED) {
               break;
            }
        }
        notifyChanged(false);
    }

    public void setDownloadConfigured() {
        downloadStatus = STATUS_CONFIGURED;
        notifyChanged(false);
    }

    public void setDownloadUnconfigured() {
        downloadStatus = STATUS_UNCONFIGURED;
        notifyChanged(false);
    }

    /**
     * Only a CONFIGURED status is downgraded. UNKNOWN and UNCONFIGURED are left alone, so a change
     * never makes an unknown status look known.
     */
    private void dhcpConfigChanged() {
        if(dhcpStatus == STATUS_CONFIGURED) {
            dhcpStatus = STATUS_UNCONFIGURED;
        }
    }

    private void unitIdConfigChanged() {
        if(unitIdStatus == STATUS_CONFIGURED) {
            unitIdStatus = STATUS_UNCONFIGURED;
        }
    }

    /**
     * The NVRAM status is recomputed from all attributes rather than downgraded, because the
     * changed value may now match what the NVRAM holds.
     */
    private void gsm1221ConfigChanged() {
        /* Deal with NvramStatus at a higher level */
        setNvramDataDependent();
    }

    private void downloadConfigChanged() {
        if(downloadStatus == STATUS_CONFIGURED) {
            downloadStatus = STATUS_UNCONFIGURED;
        }
    }

    public TestData getTestData() {
        return testData;
    }


    /*                                      */
    /* Monitor the status of the DHCP lease */
    /*                                      */

    public void assignLease(IpAddressPool.Lease lease) {
        // The previous lease must be dropped first. If it still had this object as a listener, a
        // later expiry or release on the old lease would call forgetLease and discard the new one.
        forgetLease(true);
        this.lease = lease;
        this.lease.addLeaseListener(this);
        notifyChanged(false);
    }

    /**
     * Only assignment and timeout keep the lease. Decline, deletion, expiry, a new offer and
     * release all drop it, and unless DHCP is DISABLED they mark DHCP unconfigured. These
     * callbacks hold this object's lock while forgetLease notifies the listeners.
     */
    public synchronized void leaseAssigned(LeaseEvent e) {
        // DO NOTHING
    }

    public synchronized void leaseDeclined(LeaseEvent e) {
        forgetLease(false);
    }

    public synchronized void leaseBeingDeleted(LeaseEvent e) {
        forgetLease(false);
    }

    public synchronized void leaseExpired(LeaseEvent e) {
        forgetLease(false);
    }

    public synchronized void leaseOffered(LeaseEvent e) {
        forgetLease(false);
    }

    public synchronized void leaseTimedout(LeaseEvent e) {
        // DO NOTHING
    }

    public synchronized void leaseReleased(LeaseEvent e) {
        forgetLease(false);
    }

    /**
     * The listener is removed before the lease is dropped, so later events from that lease no
     * longer reach this object. When called from assignLease, the status is kept and no
     * notification is sent, because assignLease notifies once itself. Otherwise a DHCP status
     * other than STATUS_DISABLED (0) falls to UNCONFIGURED. Nothing happens when no lease is held.
     */
    private void forgetLease(boolean assigning) {
        if(lease != null) {
            lease.removeLeaseListener(this);
            lease = null;
            if(!assigning && (dhcpStatus != 0)) {
                dhcpStatus = STATUS_UNCONFIGURED;
                notifyChanged(false);
            }
        }
    }


    /*                                      */
    /* Method relating to BtsConfigurationListener */
    /*                                      */

    public void btsChanged(BtsConfigurationEvent e)
    {
        // Any configuration event recomputes the NVRAM status and forwards a notification to this
        // object's listeners without marking the object dirty.
        setNvramDataDependent();
        notifyChanged(false);
    }


    /*                                         */
    /* Class to manage a generic Bts Attribute */
    /*                                         */
    private abstract class AttributeDefn {

        /**
         * A null dependencyParent leaves the attribute enabled unless it is itself a switch set to
         * false. dependencyParameter is passed to the parent's isChildEnabled.
         */
        AttributeDefn(AttributeKey id, Object defaultValue, AttributeKey dependencyParent,
                Object dependencyParameter, boolean isEnablingSwitch)
        {
            attrId                      = id;
            attrDefaultValue            = defaultValue;
            this.dependencyParent       = dependencyParent;
            this.dependencyParameter    = dependencyParameter;
            this.isEnablingSwitch       = isEnablingSwitch;
        }

        /**
         * The comparison is against the effective value, not the stored one. Setting a value equal
         * to what the attribute already resolves to (explicit value, database default or built-in
         * default) does nothing and fires no change. When the value differs, the explicit slot is
         * first cleared and the comparison repeated against the fallback. If the new value equals
         * what the attribute would fall back to, the slot stays null and the attribute keeps
         * tracking later default changes. Example: explicit lease time 3600, no database default,
         * built-in default 7200. Setting 7200 clears the explicit value, so getExplicitIpLeaseTime
         * then returns null. Passing null also clears the explicit value, and because nothing
         * equals null, changed() runs on every such call.
         */
        void setWantedValue(Object value) {
            if(!getWantedValue().equals(value)) {
                attrWantedValue = null;
                if(!getWantedValue().equals(value)) {
                    attrWantedValue = value;
                }
                // changed() runs whenever the effective value moved, including a move back to the
                // default. The subclasses use it to downgrade the matching status and to mark the
                // object dirty.
                changed();
            }
        }

        /**
         * Lookup order is this object's explicit value, then the explicit value held by the
         * database's default configuration, then the built-in default given in the constructor.
         * Only the default configuration's explicit value is read, so its own built-in defaults
         * never override the ones defined here. Every built-in default in the constructor is
         * non-null, and the equals calls in setWantedValue rely on that.
         */
        Object getWantedValue() {
            Object result = getExplicitWantedValue();
            if(result == null) {
                result = database.getDefaultConfiguration().getExplicitAttribute(getId());
                if(result == null) {
                    result = getDefaultValue();
                }
            }
            return result;
        }

        AttributeKey getId() {
            return attrId;
        }

        Object getDefaultValue() {
            return attrDefaultValue;
        }

        Object getExplicitWantedValue() {
            return attrWantedValue;
        }

        Object getNvValue() {
            return attrNvValue;
        }

        Object getCurrentValue() {
            return attrCurrentValue;
        }

        /**
         * Stored as given, with no comparison and no notification.
         */
        void setNvValue(Object value) {
            attrNvValue = value;
        }

        void setCurrentValue(Object value) {
            attrCurrentValue = value;
        }

        /**
         * An unrecognised valueType falls through and stores nothing.
         */
        void setValue(int valueType, Object value) {
            switch(valueType) {
                case VALUE_WANTED:  setWantedValue(value);  break;
                case VALUE_NV:      setNvValue(value);      break;
                case VALUE_CURRENT: setCurrentValue(value); break;
            }
        }

        /**
         * An attribute is enabled only if every ancestor up the dependency chain is enabled and
         * each parent accepts this child's dependency parameter. If the attribute is itself a
         * switch, its own wanted value must also be true. Example: the SNMP community string needs
         * ENABLE_NVRAM, SEND_SNMP_CONFIGURATION and SEND_SNMP_COMMUNITY_STRING all true. The chain
         * is evaluated on wanted values, so a switch that is on only by default counts the same as
         * one set explicitly.
         */
        boolean isEnabled() {
            boolean result = true;
            if (dependencyParent != null) {
                result = getAttributeDefn(dependencyParent).isEnabled();
                if (result) {
                    result = getAttributeDefn(dependencyParent).isChildEnabled(dependencyParameter);
                }
            }
            if (result && isEnablingSwitch) {
                // Enabling switches must hold Boolean wanted values; any other type fails this
                // cast.
                result = ((Boolean)getWantedValue()).booleanValue();
            }
            return result;
        }

        /**
         * By default every child is accepted; only list-length attributes filter children by
         * position.
         */
        boolean isChildEnabled(Object dependencyParameter) {
            return true;
        }

        boolean isEnablingSwitch() {
            return isEnablingSwitch;
        }

        /**
        * Get the NVRAM status of this attribute, which will be one of
        * STATUS_DISABLED, STATUS_CONFIGURED, STATUS_UNKNOWN or STATUS_UNCONFIGURED
        */
        int getNvramConfigurationStatus() {
            // Attributes outside NVRAM report DISABLED, so they never affect the overall NVRAM
            // status.
            return STATUS_DISABLED;
        }

        abstract void changed();

        private AttributeKey    attrId;
        private Object          attrDefaultValue;
        private Object          attrWantedValue;
        private Object          attrNvValue;
        private Object          attrCurrentValue;
        private AttributeKey    dependencyParent;
        private Object          dependencyParameter;
        private boolean         isEnablingSwitch;

    }

    private class setEnableDhcpAttribute extends AttributeDefn {

        setEnableDhcpAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, null, null, true);
        }

        /**
         * Toggling the DHCP switch discards the previous result and marks the data dirty.
         */
        void changed() {
            dhcpStatus = STATUS_UNKNOWN;
            notifyChanged(true);
        }

    }

    private class setEnableUnitIdAttribute extends AttributeDefn {

        setEnableUnitIdAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, null, null, true);
        }

        void changed() {
            unitIdStatus   = STATUS_UNKNOWN;
            notifyChanged(true);
        }

    }

    private class setEnableDownloadAttribute extends AttributeDefn {

        setEnableDownloadAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, null, null, true);
        }

        void changed() {
            downloadStatus = STATUS_UNKNOWN;
            notifyChanged(true);
        }

    }

    private class dhcpAttribute extends AttributeDefn {

        dhcpAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, AttributeKey.ATTR_ENABLE_DHCP, null, false);
        }

        void changed() {
            dhcpConfigChanged();
            notifyChanged(true);
        }

    }

    private class unitIdAttribute extends AttributeDefn {

        unitIdAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, AttributeKey.ATTR_ENABLE_UNIT_ID, null, false);
        }

        void changed() {
            unitIdConfigChanged();
            notifyChanged(true);
        }

    }

    private class nvramAttribute extends AttributeDefn {

        nvramAttribute(AttributeKey id, Object defaultValue, AttributeKey dependencyParent,
                Object dependencyParameter, boolean isEnablingSwitch) {
            super(id, defaultValue, dependencyParent, dependencyParameter, isEnablingSwitch);
        }

        void changed() {
            gsm1221ConfigChanged();
            notifyChanged(true);
        }

        /**
         * Switches that are on count as configured outright. A leaf value is unknown until an
         * NVRAM value has been stored for it, and after that it is configured only when the wanted
         * value matches the stored one. Disabled attributes report the lowest status, so they
         * never raise the total in setNvramDataDependent.
         */
        int getNvramConfigurationStatus() {
            int result = STATUS_DISABLED;
            if (isEnabled()) {
                if (isEnablingSwitch()) {
                    result = STATUS_CONFIGURED;
                } else {
                    Object nvValue = getNvValue();
                    if(nvValue == null) {
                        result = STATUS_UNKNOWN;
                    } else {
                        Object wantedValue = getWantedValue();
                        if (isAttributeValueOk(wantedValue, nvValue)) {
                            result = STATUS_CONFIGURED;
                        } else {
                            result = STATUS_UNCONFIGURED;
                        }
                    }
                }
            }
            return result;
        }

        protected boolean isAttributeValueOk(Object wantedValue, Object nvValue) {
            return wantedValue.equals(nvValue);
        }

    }

    private class nvConfigFlagAttribute extends nvramAttribute {

        nvConfigFlagAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, AttributeKey.ATTR_SEND_NV_CONFIG_FLAGS, null, false);
        }

        /**
         * A wanted flag value of 0 means the flag is left alone, so it matches whatever the NVRAM
         * holds. The values 1 and 2 must match the NVRAM value exactly.
         */
        protected boolean isAttributeValueOk(Object wantedValue, Object nvValue) {
            NvConfigFlagValue nvConfigFlagValue=(NvConfigFlagValue)wantedValue;
            return (nvConfigFlagValue.get() == 0)
                || wantedValue.equals(nvValue);
        }
    }

    private class nvramListAttribute extends nvramAttribute {

        nvramListAttribute(AttributeKey id, Object defaultValue,
                AttributeKey dependencyParent,
                Object dependencyParameter, boolean isEnablingSwitch) {
            super(id, defaultValue, dependencyParent, dependencyParameter, isEnablingSwitch);
        }

        /**
         * A list-length parent enables a child when the wanted list length is at least the child's
         * position. Example: length 1 enables the position-1 address and port but not the
         * position-2 pair; length 0, the default, enables neither.
         */
        boolean isChildEnabled(Object dependencyParameter) {
            int listLength = ((Integer)getWantedValue()).intValue();
            // A list child's dependency parameter must be an Integer position. A child registered
            // with a null parameter under a list-length parent fails here.
            int listPosn = ((Integer)dependencyParameter).intValue();
            return (listLength >= listPosn);
        }

    }

    private class downloadAttribute extends AttributeDefn {

        downloadAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, AttributeKey.ATTR_ENABLE_DOWNLOAD, null, false);
        }

        void changed() {
            downloadConfigChanged();
            notifyChanged(true);
        }

    }

    private class macAttribute extends AttributeDefn {

        macAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, null, null, false);
        }

        /**
         * A MAC address change resets all four statuses to UNKNOWN. This and the unit id switch
         * are the only places the unit id status returns to UNKNOWN.
         */
        void changed() {
            dhcpStatus     = STATUS_UNKNOWN;
            unitIdStatus   = STATUS_UNKNOWN;
            nvramStatus    = STATUS_UNKNOWN;
            downloadStatus = STATUS_UNKNOWN;
            notifyChanged(true);
        }

    }

    private class ipAttribute extends AttributeDefn {

        ipAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, null, null, false);
        }

        /**
         * DHCP is downgraded only if it was configured. NVRAM and download become unknown, and the
         * unit id status is kept.
         */
        void changed() {
            if(dhcpStatus == STATUS_CONFIGURED) {
                dhcpStatus = STATUS_UNCONFIGURED;
            }
            nvramStatus    = STATUS_UNKNOWN;
            downloadStatus = STATUS_UNKNOWN;
            notifyChanged(true);
        }

    }

    private class setEnableNvramAttribute extends AttributeDefn {

        setEnableNvramAttribute(AttributeKey id, Object defaultValue) {
            super(id, defaultValue, null, null, true);
        }

        /**
         * Unlike the other switches, toggling NVRAM recomputes the status from the attribute data
         * instead of resetting it to UNKNOWN.
         */
        void changed() {
            setNvramDataDependent();
            notifyChanged(true);
        }

        /**
         * The switch has no parent, so its status is CONFIGURED when on and DISABLED when off. On
         * its own it never raises the overall status above CONFIGURED.
         */
        int getNvramConfigurationStatus() {
            return isEnabled() ? STATUS_CONFIGURED : STATUS_DISABLED;
        }

    }

    public BtsDatabase getBtsDatabase() {
        return database;
    }

    public ProxyConfiguration getProxyConfiguration() {
        return getBtsDatabase().getProxyConfiguration();
    }

    public SslConfiguration getSslConfiguration() {
        return getBtsDatabase().getSslConfiguration();
    }

    /**
     * Proxy entries come first. Direct secure and insecure entries are added only when the result
     * is not in proxy mode. A failure building the secondary proxy entry, such as the BTS having
     * no IP address, is tolerated when a primary proxy exists and is rethrown otherwise.
     */
    public TcpConnectionParams getTcpConnectionParams() throws Exception {
        TcpConnectionParams cp = new TcpConnectionParams();
        if( getProxyConfiguration().getPrimaryOmlProxyFound()) {
            cp.setPrimaryOml(
                  getProxyConfiguration().getIpAddress().
                        getInetAddress().
                        getHostAddress(),
                  getProxyConfiguration().getPrimaryOmlProxyPort(),
                  getUnitId());
        }
        if (getProxyConfiguration().getSecondaryOmlProxyFound()) {
            try {
                cp.setSecondaryOml(
                      getProxyConfiguration().getIpAddress().
                            getInetAddress().
                            getHostAddress(),
                      getSecondaryOmlTcpPortToUse(),
                      getIpAddressToUse().
                            getInetAddress().
                            getHostAddress());
            } catch (Exception e) {
                // With a primary proxy already set, the secondary proxy entry is simply left out.
                if(!getProxyConfiguration().getPrimaryOmlProxyFound()) {
                    throw e;
                }
            }
        }
        // In direct mode both the secure and the insecure entries may be added. getIpAddressToUse
        // can throw here, and that exception reaches the caller.
        if (!cp.proxyMode()) {
            if (getSslConfiguration().getAttemptSecureConnection()) {
                cp.setSecure(
                    getIpAddressToUse().getInetAddress().getHostAddress(),
                    getSecureSecondaryOmlPort());
            }
            if(getSslConfiguration().getAttemptInsecureConnection()) {
                cp.setInsecure(
                    getIpAddressToUse().getInetAddress().getHostAddress(),
                    getSecondaryOmlTcpPortToUse());
            }
        }
        return cp;
    }


    /**
     * A HashMap keyed by attribute id. Putting a second definition with the same id replaces the
     * first, and iteration order is not defined.
     */
    private class AttributeDefns {

        public void put(AttributeDefn def) {
            map.put(def.getId(), def);
        }

        public AttributeDefn get(AttributeKey key) {
            return (AttributeDefn)map.get(key);
        }

        public Iterator iterator() {
            return map.values().iterator();
        }

        private Map map = new HashMap();

    }


    /*                              */
    /* Variables to store BTS state */
    /*                              */

    private AttributeDefns attributeDefs = new AttributeDefns();

    private int             dhcpStatus;
    private int             unitIdStatus;
    private int             nvramStatus;
    private int             downloadStatus;
    private boolean         dirty;
    IpAddressPool.Lease lease;
    private boolean         autoConfigured;
    private boolean         unknown;
    private TestData        testData;
    public static final int VALUE_WANTED       = 0;  // Attribute value wanted for send to BTS/OML
    public static final int VALUE_NV           = 1;  // Attribute value from the last NVRAM read
    public static final int VALUE_CURRENT      = 2;  // Attribute value as reported by the platform

    /**
     * Keys are numbered in declaration order by a static counter, and equality and hash code use
     * only that number. The private constructor makes the constants below the only keys.
     */
    static class AttributeKey {

        private AttributeKey() {
            key = nextkey++;
        }

        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof AttributeKey) {
                result = key == ((AttributeKey)obj).key;
            }
            return result;
        }

        public int hashCode() {
            return key;
        }

        private static int nextkey = 0;
        private int key;

        public static final AttributeKey ATTR_MAC_ADDRESS = new AttributeKey();
        public static final AttributeKey ATTR_IP_ADDRESS = new AttributeKey();
        public static final AttributeKey ATTR_ENABLE_DHCP = new AttributeKey();
        public static final AttributeKey ATTR_SUBNET_MASK = new AttributeKey();
        public static final AttributeKey ATTR_ROUTER = new AttributeKey();
        public static final AttributeKey ATTR_IP_LEASE_TIME = new AttributeKey();
        public static final AttributeKey ATTR_ENABLE_UNIT_ID = new AttributeKey();
        public static final AttributeKey ATTR_UNIT_ID = new AttributeKey();
        public static final AttributeKey ATTR_NEW_UNIT_ID = new AttributeKey();
        public static final AttributeKey ATTR_RESET_BTS_UNIT_ID = new AttributeKey();
        public static final AttributeKey ATTR_ENABLE_NVRAM = new AttributeKey();
        public static final AttributeKey ATTR_SEND_NV_CONFIG_FLAGS = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_01 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_02 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_03 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_07 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_09 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_10 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_11 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_12 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_13 = new AttributeKey();
        public static final AttributeKey ATTR_NV_FLAG_14 = new AttributeKey();
        public static final AttributeKey ATTR_SEND_LOCATION = new AttributeKey();
        public static final AttributeKey ATTR_LOCATION = new AttributeKey();
        public static final AttributeKey ATTR_SEND_UNIT_NAME = new AttributeKey();
        public static final AttributeKey ATTR_UNIT_NAME = new AttributeKey();
        public static final AttributeKey ATTR_SEND_PRIMARY_OML_CONFIG = new AttributeKey();
        public static final AttributeKey ATTR_PRIMARY_OML_LIST_LENGTH = new AttributeKey();
        public static final AttributeKey ATTR_PRIMARY_OML_IP_ADDRESS = new AttributeKey();
        public static final AttributeKey ATTR_PRIMARY_OML_TCP_PORT = new AttributeKey();
        public static final AttributeKey ATTR_PRIMARY_OML_IP_ADDRESS2 = new AttributeKey();
        public static final AttributeKey ATTR_PRIMARY_OML_TCP_PORT2 = new AttributeKey();
        public static final AttributeKey ATTR_SEND_PRIMARY_OML_FB_TIMEOUT = new AttributeKey();
        public static final AttributeKey ATTR_PRIMARY_OML_FB_TIMEOUT = new AttributeKey();
        public static final AttributeKey ATTR_SEND_SECONDARY_OML_CONFIG = new AttributeKey();
        public static final AttributeKey ATTR_SECONDARY_OML_IP_ADDRESS = new AttributeKey();
        public static final AttributeKey ATTR_SECONDARY_OML_TCP_PORT = new AttributeKey();
        public static final AttributeKey ATTR_SEND_SNMP_CONFIGURATION = new AttributeKey();
        public static final AttributeKey ATTR_SEND_SNMP_COMMUNITY_STRING = new AttributeKey();
        public static final AttributeKey ATTR_SNMP_COMMUNITY_STRING = new AttributeKey();
        public static final AttributeKey ATTR_SEND_SNMP_TRAP_ADDRESS = new AttributeKey();
        public static final AttributeKey ATTR_SNMP_TRAP_ADDRESS = new AttributeKey();
        public static final AttributeKey ATTR_SEND_SNMP_TRAP_PORT = new AttributeKey();
        public static final AttributeKey ATTR_SNMP_TRAP_PORT = new AttributeKey();
        public static final AttributeKey ATTR_SEND_SNMP_MANAGER_ADDRESS = new AttributeKey();
        public static final AttributeKey ATTR_SNMP_MANAGER_ADDRESS = new AttributeKey();
        public static final AttributeKey ATTR_SEND_SNMP_SYSTEM_CONTACT = new AttributeKey();
        public static final AttributeKey ATTR_SNMP_SYSTEM_CONTACT = new AttributeKey();
        public static final AttributeKey ATTR_SEND_ALARM_THRESHOLD_LIST = new AttributeKey();
        public static final AttributeKey ATTR_INPUT_VOLTAGE_LOWER = new AttributeKey();
        public static final AttributeKey ATTR_INPUT_VOLTAGE_UPPER = new AttributeKey();
        public static final AttributeKey ATTR_INTERNAL_TEMP_LOWER = new AttributeKey();
        public static final AttributeKey ATTR_INTERNAL_TEMP_UPPER = new AttributeKey();
        public static final AttributeKey ATTR_INPUT_CURRENT_LOWER = new AttributeKey();
        public static final AttributeKey ATTR_INPUT_CURRENT_UPPER = new AttributeKey();
        public static final AttributeKey ATTR_INPUT_POWER_LOWER = new AttributeKey();
        public static final AttributeKey ATTR_INPUT_POWER_UPPER = new AttributeKey();
        public static final AttributeKey ATTR_ENABLE_DOWNLOAD = new AttributeKey();
        public static final AttributeKey ATTR_DOWNLOAD_WHAT = new AttributeKey();
        public static final AttributeKey ATTR_CODE_FILENAME = new AttributeKey();
        public static final AttributeKey ATTR_MAKE_DEFAULT = new AttributeKey();
        public static final AttributeKey ATTR_RESET_BTS_CODE = new AttributeKey();
        public static final AttributeKey ATTR_CERT_FILENAME = new AttributeKey();
        public static final AttributeKey ATTR_RESET_BTS_CERT = new AttributeKey();
        public static final AttributeKey ATTR_CRL_FILENAME = new AttributeKey();
        public static final AttributeKey ATTR_RESET_BTS_CRL = new AttributeKey();
        public static final AttributeKey ATTR_SWITCH_BACKHAUL = new AttributeKey();
        public static final AttributeKey ATTR_SWITCH_TRX = new AttributeKey();
        public static final AttributeKey ATTR_RESET_SWITCH = new AttributeKey();

    }

    /**
     * An unrecognised code yields an error string naming the code.
     */
    public static String statusText(int status) {
        String result = "Error - unknown status " + status;
        switch(status) {
        case STATUS_CONFIGURED:   result = "Configured";   break;
        case STATUS_UNCONFIGURED: result = "Unconfigured"; break;
        case STATUS_UNKNOWN:      result = "Unknown";      break;
        case STATUS_DISABLED:     result = "Disabled";     break;
        default:                  /* Do Nothing */
        }
        return result;
    }


    private static final StatusColor COLOR_DISABLED     = new StatusColor(STATUS_DISABLED    , Color.LIGHT_GRAY,  null              );
    private static final StatusColor COLOR_CONFIGURED   = new StatusColor(STATUS_CONFIGURED  , Color.GREEN      ,  "statusTick.gif"    );
    private static final StatusColor COLOR_UNKNOWN      = new StatusColor(STATUS_UNKNOWN     , Color.YELLOW     ,  "statusQuestion.gif");
    private static final StatusColor COLOR_UNCONFIGURED = new StatusColor(STATUS_UNCONFIGURED, Color.RED        ,  "statusCross.gif"   );

    /**
     * An unrecognised code is shown in the unconfigured colour; StatusColor values are returned as
     * Color.
     */
    public static Color statusColor(int status) {
        Color result = COLOR_UNCONFIGURED;
        switch(status) {
        case STATUS_DISABLED     : result = COLOR_DISABLED    ; break;
        case STATUS_CONFIGURED   : result = COLOR_CONFIGURED  ; break;
        case STATUS_UNCONFIGURED : result = COLOR_UNCONFIGURED; break;
        case STATUS_UNKNOWN      : result = COLOR_UNKNOWN     ; break;
        default: /* Do Nothing */
        }
        return result;
    }

    /**
    * The source of the downloaded file is specified as an int with the following allocations
    */
    public static final int DOWNLOAD_CODE = 0x00;   // Code file
    public static final int DOWNLOAD_CERT = 0x01;   // Certificate chain
    public static final int DOWNLOAD_CRL  = 0x02;   // Certificate revocation list
    public static final int DOWNLOAD_SWITCH  = 0x03;   // Switch settings

}
