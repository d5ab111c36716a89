/*
 * Scans the information elements (IEs) of a reply message and stores each recognised attribute in
 * its own field, which the getters expose. A subclass passes a list of required attributes to the
 * constructor and reads it back through getListOfRequiredAttributes to build its request. When the
 * reply arrives, the subclass calls extractResults. Every result field starts null and stays null
 * for any attribute the reply did not carry, so callers can treat null as "not reported". No field
 * is ever cleared, so a second extractResults call on the same instance adds to and overwrites
 * what the first call left.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeGetAttributeResponseInfo;
import com.dalrevia.messages.gsm1221.Gsm1221IeHwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaAlarmThresholdList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaInServiceTime;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaIpGatewayConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaIpInterfaceConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaLocation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaNvConfigFlags;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlConfigList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlFallbackTimeout;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaRevocationDate;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSecondaryOmlConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSecurityPossible;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSnmpConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSslConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBus;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBusControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitId;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitName;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUpTime;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.utils.IpAddress;

import java.util.Collection;

/**
 * Subclasses decide which request to send and when to call extractResults. This class only keeps
 * the requested attribute list and the parsed reply.
 */
public abstract class GetAttributesBase extends ProcedureBase
{
    /**
     * Leaves the target object class to ProcedureBase's single-argument constructor. The attribute
     * list is stored as given, with no null check.
     */
    public GetAttributesBase(
            ProcedureStatusInterface statusIf,
            Gsm1221IeListOfRequiredAttributes ie)
    {
        super(statusIf);
        gsm1221IeListOfRequiredAttributes = ie;
    }

    /**
     * Same as the constructor above, but also names the object class that the request addresses.
     */
    public GetAttributesBase(
            ProcedureStatusInterface statusIf,
            Gsm1221EnumObjectClass targetObjectClass,
            Gsm1221IeListOfRequiredAttributes ie)
    {
        super(statusIf, targetObjectClass);
        gsm1221IeListOfRequiredAttributes = ie;
    }

    /**
     * Returned exactly as stored, so a subclass can add it to its outgoing request, as
     * GetNvAttributes does.
     */
    protected Gsm1221IeListOfRequiredAttributes getListOfRequiredAttributes()
    {
        return gsm1221IeListOfRequiredAttributes;
    }

    /**
     * Walks every IE of the reply and copies each recognised one into its field; IE names not
     * listed here are skipped. If an IE name occurs twice, the later one overwrites the earlier.
     * An attribute missing from this reply keeps whatever a previous call stored.
     */
    protected void extractResults(Message msg)
    {
        try
        {
            Gsm1221IeIpaPrimaryOmlConfigList ieCfgList;

            // Rewinding first makes the scan start at the first IE even if the message was read
            // before.
            msg.rewind();
            IeInterface ie = msg.getNextIe();
            while (ie != null)
            {
                // IEs are matched by their getName string. Each cast relies on that name belonging
                // to the matching class; a mismatch throws ClassCastException, which lands in the
                // catch block below.
                if (ie.getName().equals("Gsm1221IeGetAttributeResponseInfo"))
                {
                    getAttributeResponseInfo = (Gsm1221IeGetAttributeResponseInfo)ie;
                }
                else if (ie.getName().equals("Gsm1221IeSwConfiguration"))
                {
                    swConfiguration = (Gsm1221IeSwConfiguration)ie;
                }
                else if (ie.getName().equals("Gsm1221IeHwConfiguration"))
                {
                    hwConfiguration = (Gsm1221IeHwConfiguration)ie;
                }
                else if (ie.getName().equals("Gsm1221IeIpaPrimaryOmlConfigList"))
                {
                    ieCfgList = (Gsm1221IeIpaPrimaryOmlConfigList)ie;
                    // Only the list held inside the IE is kept, not the IE itself.
                    primaryOmlConfig = ieCfgList.getPrimaryOmlConfigList();
                }
                else if (ie.getName().equals("Gsm1221IeIpaPrimaryOmlFallbackTimeout"))
                {
                    // The value is wrapped in an Integer so the field can stay null when the IE is
                    // absent.
                    primaryOmlFbTimeout = new Integer(((Gsm1221IeIpaPrimaryOmlFallbackTimeout)ie).getPrimaryOmlFallbackTimeout());
                }
                else if (ie.getName().equals("Gsm1221IeIpaSecondaryOmlConfig"))
                {
                    Gsm1221IeIpaSecondaryOmlConfig ieCfg = (Gsm1221IeIpaSecondaryOmlConfig)ie;

                    secondaryOmlIpAddress = ieCfg.getIpAddress();
                    // Address and port come from the same IE, so they are set together or not at
                    // all.
                    secondaryOmlTcpPort = new Integer(ieCfg.getPort());
                }
                else if (ie.getName().equals("Gsm1221IeIpaLocation"))
                {
                    location = ((Gsm1221IeIpaLocation)ie).getLocation();
                }
                else if (ie.getName().equals("Gsm1221IeIpaNvConfigFlags"))
                {
                    Gsm1221IeIpaNvConfigFlags ieFlags = (Gsm1221IeIpaNvConfigFlags)ie;

                    // Flags and masks are likewise set as a pair from one IE.
                    flags = new Integer(ieFlags.getFlags());
                    masks = new Integer(ieFlags.getMasks());
                }
                else if (ie.getName().equals("Gsm1221IeIpaUnitName"))
                {
                    unitName = ((Gsm1221IeIpaUnitName)ie).getUnitName();
                }
                else if (ie.getName().equals("Gsm1221IeIpaSnmpConfig"))
                {
                    Gsm1221IeIpaSnmpConfig ieSnmpConfig = (Gsm1221IeIpaSnmpConfig)ie;

                    // All five SNMP fields are taken from this single IE, so they always reflect
                    // the same reply.
                    snmpCommunityString = ieSnmpConfig.getCommunityString();
                    snmpTrapAddress = ieSnmpConfig.getTrapAddress();
                    snmpTrapPort = ieSnmpConfig.getTrapPort();
                    snmpManagerAddress = ieSnmpConfig.getManagerAddress();
                    snmpSystemContact = ieSnmpConfig.getSystemContact();
                }
                else if (ie.getName().equals("Gsm1221IeIpaAlarmThresholdList"))
                {
                    Gsm1221IeIpaAlarmThresholdList ieAlarmCfgList = (Gsm1221IeIpaAlarmThresholdList)ie;

                    alarmThresholdList = ieAlarmCfgList.getMonitoredValueThresholdList();
                }
                else if (ie.getName().equals("Gsm1221IeIpaUnitId"))
                {
                    Gsm1221IeIpaUnitId ieUnitId = (Gsm1221IeIpaUnitId)ie;

                    // A new Gsm1221UnitId is built and parsed from the IE's value each time this
                    // IE is seen. If parse throws, the scan stops in the catch block.
                    unitId = new Gsm1221UnitId();
                    unitId.parse(ieUnitId.getUnitId());
                }
                else if (ie.getName().equals("Gsm1221IeIpaInServiceTime"))
                {
                    Gsm1221IeIpaInServiceTime ieInService = (Gsm1221IeIpaInServiceTime)ie;

                    inServiceTime = new Integer(ieInService.getInServiceTime());
                }
                else if (ie.getName().equals("Gsm1221IeIpaIpInterfaceConfig"))
                {
                    Gsm1221IeIpaIpInterfaceConfig ieReq = (Gsm1221IeIpaIpInterfaceConfig)ie;

                    ipAddress = ieReq.getIpAddress();
                    subnetMask = ieReq.getSubnetMask();
                }
                else if (ie.getName().equals("Gsm1221IeIpaIpGatewayConfig"))
                {
                    Gsm1221IeIpaIpGatewayConfig ieReq = (Gsm1221IeIpaIpGatewayConfig)ie;

                    gatewayAddress = ieReq.getGatewayAddress();
                }
                else if (ie.getName().equals("Gsm1221IeIpaFrequencyControl"))
                {
                    Gsm1221IeIpaFrequencyControl ieReq = (Gsm1221IeIpaFrequencyControl)ie;

                    frequencyControl = new Integer(ieReq.getFrequencyControl());
                }
                else if (ie.getName().equals("Gsm1221IeIpaTimingBus"))
                {
                    // The timing bus IE is kept whole, unlike the timing bus control below, which
                    // is reduced to an Integer.
                    timingBus = (Gsm1221IeIpaTimingBus)ie;
                }
                else if (ie.getName().equals("Gsm1221IeIpaTimingBusControl"))
                {
                    Gsm1221IeIpaTimingBusControl ieReq = (Gsm1221IeIpaTimingBusControl)ie;

                    timingBusControl = new Integer(ieReq.getTimingBusControl());
                }
                else if (ie.getName().equals("Gsm1221IeIpaUpTime"))
                {
                    Gsm1221IeIpaUpTime ieReq = (Gsm1221IeIpaUpTime)ie;

                    upTime = new Integer(ieReq.getUpTime());
                }
                else if (ie.getName().equals("Gsm1221IeIpaSecurityPossible"))
                {
                    Gsm1221IeIpaSecurityPossible ieReq = (Gsm1221IeIpaSecurityPossible)ie;

                    securityPossible = new Integer(ieReq.getSecurityPossible());
                }
                else if (ie.getName().equals("Gsm1221IeIpaSslConfiguration"))
                {
                    Gsm1221IeIpaSslConfiguration ieReq = (Gsm1221IeIpaSslConfiguration)ie;

                    sslControl = new Integer(ieReq.getSslControl());
                }
                else if (ie.getName().equals("Gsm1221IeIpaRevocationDate"))
                {
                    Gsm1221IeIpaRevocationDate ieReq = (Gsm1221IeIpaRevocationDate)ie;

                    revocationDate = ieReq.getRevocationDate();
                }

                // Advancing must stay the last step of each pass; the loop ends when getNextIe
                // returns null.
                ie = msg.getNextIe();
            }
        }
        catch (Exception e)
        {
            // Any exception stops the scan and is only printed; nothing propagates to the caller.
            // Fields assigned before the failing IE keep their new values, and later IEs are not
            // read.
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns null until extractResults has seen the matching IE.
     */
    public Gsm1221IeGetAttributeResponseInfo getGetAttributeResponseInfo()
    {
        return getAttributeResponseInfo;
    }

    public Gsm1221IeSwConfiguration getSwConfiguration()
    {
        return swConfiguration;
    }

    public Gsm1221IeHwConfiguration getHwConfiguration()
    {
        return hwConfiguration;
    }

    public Collection getPrimaryOmlConfig()
    {
        return primaryOmlConfig;
    }

    public Integer getPrimaryOmlFbTimeout()
    {
        return primaryOmlFbTimeout;
    }

    public IpAddress getSecondaryOmlIpAddress()
    {
        return secondaryOmlIpAddress;
    }

    public Integer getSecondaryOmlTcpPort()
    {
        return secondaryOmlTcpPort;
    }

    public String getLocation()
    {
        return location;
    }

    public Integer getFlags()
    {
        return flags;
    }

    public Integer getMasks()
    {
        return masks;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public String getSnmpCommunityString()
    {
        return snmpCommunityString;
    }

    public IpAddress getSnmpTrapAddress()
    {
        return snmpTrapAddress;
    }

    public Integer getSnmpTrapPort()
    {
        return snmpTrapPort;
    }

    public Collection getSnmpManagerAddress()
    {
        return snmpManagerAddress;
    }

    public String getSnmpSystemContact()
    {
        return snmpSystemContact;
    }

    public Collection getAlarmThresholdList()
    {
        return alarmThresholdList;
    }

    public Gsm1221UnitId getUnitId()
    {
        return unitId;
    }

    public Integer getInServiceTime()
    {
        return inServiceTime;
    }

    public IpAddress getIpAddress()
    {
        return ipAddress;
    }

    public IpAddress getSubnetMask()
    {
        return subnetMask;
    }

    public IpAddress getGatewayAddress()
    {
        return gatewayAddress;
    }

    public Integer getFrequencyControl()
    {
        return frequencyControl;
    }

    public Gsm1221IeIpaTimingBus getTimingBus()
    {
        return timingBus;
    }

    public Integer getTimingBusControl()
    {
        return timingBusControl;
    }

    public Integer getUpTime()
    {
        return upTime;
    }

    public Integer getSecurityPossible()
    {
        return securityPossible;
    }

    public Integer getSslControl()
    {
        return sslControl;
    }

    public String getRevocationDate()
    {
        return revocationDate;
    }

    /**
     * Set only by the constructors and read back by subclasses through
     * getListOfRequiredAttributes.
     */
    private Gsm1221IeListOfRequiredAttributes gsm1221IeListOfRequiredAttributes = null;

    /**
     * Result fields: all start null and are written only by extractResults.
     */
    private Gsm1221IeGetAttributeResponseInfo getAttributeResponseInfo = null;
    private Gsm1221IeSwConfiguration swConfiguration = null;
    private Gsm1221IeHwConfiguration hwConfiguration = null;
    private Collection primaryOmlConfig = null;
    private Integer primaryOmlFbTimeout = null;
    private IpAddress secondaryOmlIpAddress = null;
    private Integer secondaryOmlTcpPort = null;
    private String location = null;
    private Integer flags = null;
    private Integer masks = null;
    private String unitName = null;
    private String snmpCommunityString = null;
    private IpAddress snmpTrapAddress = null;
    private Integer snmpTrapPort = null;
    private Collection snmpManagerAddress = null;
    private String snmpSystemContact = null;
    private Collection alarmThresholdList = null;
    private Gsm1221UnitId unitId = null;
    private Integer inServiceTime = null;
    private IpAddress ipAddress = null;
    private IpAddress subnetMask = null;
    private IpAddress gatewayAddress = null;
    private Integer frequencyControl = null;
    private Gsm1221IeIpaTimingBus timingBus = null;
    private Integer timingBusControl = null;
    private Integer upTime = null;
    private Integer securityPossible = null;
    private Integer sslControl = null;
    private String revocationDate = null;
}
