/*
 * Keeps the attribute list chosen at construction and turns the IEs of a positive reply into typed
 * values that callers read afterwards. Subclasses put getListOfRequiredAttributes() into their
 * request, and on a success reply they call extractResults() and then succeed(). extractResults()
 * walks every IE of that reply and stores each recognised one in a private field. Each getter
 * returns its field, which stays null until an IE of that kind has been extracted. The getters are
 * therefore only meaningful after a success reply has been processed.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeGetAttributeResponseInfo;
import com.dalrevia.messages.gsm1221.Gsm1221IeHwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaAlarmThresholdList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationFailureHistory;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;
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
import java.util.logging.Logger;

/**
 * <code>GetAttributesBase</code> is a helper class for implementing the Get and
 * Get NV Attributes procedures.<p>
 *
 * It sends and retrieves all sorts of information from the object.
 *
 */
public abstract class GetAttributesBase extends ProcedureBase {
  /**
   * Constructor taking just the required attributes.
   *
   * @param statusIf provides a callback when the procedure succeeds or fails.
   * @param ie the single IE indicating which attributes will be returned.
   */
  public GetAttributesBase(ProcedureStatusInterface statusIf,
                           Gsm1221IeListOfRequiredAttributes ie) {
    // Uses the ProcedureBase constructor without a target class. The list is stored as given and
    // is the only attribute list this procedure ever sends.
    super(statusIf);
    gsm1221IeListOfRequiredAttributes = ie;
  }

  /**
   * Constructor also taking the class of the target object.
   *
   * @param statusIf provides a callback when the procedure succeeds or fails.
   * @param targetObjectClass object to use if different from the default.
   * @param ie the single IE indicating which attributes will be returned.
   */
  public GetAttributesBase(ProcedureStatusInterface statusIf,
                           Gsm1221EnumObjectClass targetObjectClass,
                           Gsm1221IeListOfRequiredAttributes ie) {
    // Same as the other constructor, except that ProcedureBase receives the caller's target object
    // class.
    super(statusIf, targetObjectClass);
    gsm1221IeListOfRequiredAttributes = ie;
  }

  /**
   * Returns the list of attributes that were requested in the query.
   *
   * @return the list of attributes that were requested in the query.
   */
  protected Gsm1221IeListOfRequiredAttributes getListOfRequiredAttributes() {
    // The same object passed to the constructor is returned, not a copy. Any change a caller makes
    // to it before the request is sent shows up in the encoded message.
    return gsm1221IeListOfRequiredAttributes;
  }

  /**
   * Extracts the results from the message
   *
   * @param msg message to extract from.
   */
  protected void extractResults(Message msg) {
    // One try block covers the whole walk. An exception, such as a failed cast or a throwing
    // accessor, stops the walk at that IE. Fields set earlier keep their new values and later IEs
    // are not read.
    try {
      // Rewinding makes the walk start from the first IE even if the message has already been
      // read.
      msg.rewind();
      // The no-argument getNextIe returns IEs in message order and yields null at the end, which
      // ends the loop. An empty reply leaves every field unchanged.
      IeInterface rawIe = msg.getNextIe();
      while (rawIe != null) {
        // Store each recognised IE; unknown ones are skipped.
        if (rawIe.getName().equals("Gsm1221IeGetAttributeResponseInfo")) {
          // IEs are matched by their getName() string, and the cast relies on that name matching
          // the class. This IE is kept whole rather than unpacked. If a kind of IE appears twice,
          // the later one overwrites the earlier.
          getAttributeResponseInfo = (Gsm1221IeGetAttributeResponseInfo) rawIe;
        }
        else if (rawIe.getName().equals("Gsm1221IeSwConfiguration")) {
          swConfiguration = (Gsm1221IeSwConfiguration) rawIe;
        }
        else if (rawIe.getName().equals("Gsm1221IeHwConfiguration")) {
          hwConfiguration = (Gsm1221IeHwConfiguration) rawIe;
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaPrimaryOmlConfigList")) {
          Gsm1221IeIpaPrimaryOmlConfigList ie = (Gsm1221IeIpaPrimaryOmlConfigList) rawIe;
          // The collection reference from the IE is stored directly, and getPrimaryOmlConfig()
          // hands that same reference out.
          primaryOmlConfig = ie.getPrimaryOmlConfigList();
        }
        else if (rawIe.getName().equals(
            "Gsm1221IeIpaPrimaryOmlFallbackTimeout")) {
          Gsm1221IeIpaPrimaryOmlFallbackTimeout ie = (Gsm1221IeIpaPrimaryOmlFallbackTimeout) rawIe;
          // The value is boxed into an Integer so the field can stay null when the IE is absent,
          // which lets callers tell "not returned" apart from a zero value. The other Integer
          // fields follow the same pattern.
          primaryOmlFbTimeout = new Integer(ie.getPrimaryOmlFallbackTimeout());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaSecondaryOmlConfig")) {
          Gsm1221IeIpaSecondaryOmlConfig ie = (Gsm1221IeIpaSecondaryOmlConfig) rawIe;
          secondaryOmlIpAddress = ie.getIpAddress();
          // The address and the port come from one IE, so they are always updated together.
          secondaryOmlTcpPort = new Integer(ie.getPort());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaLocation")) {
          Gsm1221IeIpaLocation ie = (Gsm1221IeIpaLocation) rawIe;
          location = ie.getLocation();
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaNvConfigFlags")) {
          Gsm1221IeIpaNvConfigFlags ie = (Gsm1221IeIpaNvConfigFlags) rawIe;
          // The flags and the masks are read from the same IE, so a reply carrying it updates both
          // at once.
          flags = new Integer(ie.getFlags());
          masks = new Integer(ie.getMasks());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaUnitName")) {
          Gsm1221IeIpaUnitName ie = (Gsm1221IeIpaUnitName) rawIe;
          unitName = ie.getUnitName();
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaSnmpConfig")) {
          Gsm1221IeIpaSnmpConfig ie = (Gsm1221IeIpaSnmpConfig) rawIe;
          // All five SNMP fields are filled from this single IE. The trap port is assigned without
          // explicit boxing, unlike the other Integer fields.
          snmpCommunityString = ie.getCommunityString();
          snmpTrapAddress = ie.getTrapAddress();
          snmpTrapPort = ie.getTrapPort();
          snmpManagerAddress = ie.getManagerAddress();
          snmpSystemContact = ie.getSystemContact();
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaAlarmThresholdList")) {
          Gsm1221IeIpaAlarmThresholdList ie = (Gsm1221IeIpaAlarmThresholdList) rawIe;
          alarmThresholdList = ie.getMonitoredValueThresholdList();
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaUnitId")) {
          Gsm1221IeIpaUnitId ie = (Gsm1221IeIpaUnitId) rawIe;
          // A new unit id object replaces the old one before parsing. If parse() throws, unitId is
          // left holding the new, unparsed object and the walk stops.
          unitId = new Gsm1221UnitId();
          unitId.parse(ie.getUnitId());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaInServiceTime")) {
          Gsm1221IeIpaInServiceTime ie = (Gsm1221IeIpaInServiceTime) rawIe;
          inServiceTime = new Integer(ie.getInServiceTime());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaIpInterfaceConfig")) {
          Gsm1221IeIpaIpInterfaceConfig ie = (Gsm1221IeIpaIpInterfaceConfig) rawIe;
          ipAddress = ie.getIpAddress();
          subnetMask = ie.getSubnetMask();
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaIpGatewayConfig")) {
          Gsm1221IeIpaIpGatewayConfig ie = (Gsm1221IeIpaIpGatewayConfig) rawIe;
          gatewayAddress = ie.getGatewayAddress();
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaFrequencyControl")) {
          Gsm1221IeIpaFrequencyControl ie = (Gsm1221IeIpaFrequencyControl) rawIe;
          frequencyControl = new Integer(ie.getFrequencyControl());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaTimingBus")) {
          // The timing bus IE is stored whole, so callers read its contents from the IE class
          // itself.
          timingBus = (Gsm1221IeIpaTimingBus) rawIe;
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaTimingBusControl")) {
          Gsm1221IeIpaTimingBusControl ie = (Gsm1221IeIpaTimingBusControl) rawIe;
          timingBusControl = new Integer(ie.getTimingBusControl());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaUpTime")) {
          Gsm1221IeIpaUpTime ie = (Gsm1221IeIpaUpTime) rawIe;
          upTime = new Integer(ie.getUpTime());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaSecurityPossible")) {
          Gsm1221IeIpaSecurityPossible ie = (Gsm1221IeIpaSecurityPossible) rawIe;
          securityPossible = new Integer(ie.getSecurityPossible());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaSslConfiguration")) {
          Gsm1221IeIpaSslConfiguration ie = (Gsm1221IeIpaSslConfiguration) rawIe;
          sslControl = new Integer(ie.getSslControl());
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaRevocationDate")) {
          Gsm1221IeIpaRevocationDate ie = (Gsm1221IeIpaRevocationDate) rawIe;
          revocationDate = ie.getRevocationDate();
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaCalibrationHistory")) {
          // Both calibration histories are kept as whole IE objects rather than being unpacked
          // into fields.
          calibrationHistory = (Gsm1221IeIpaCalibrationHistory) rawIe;
        }
        else if (rawIe.getName().equals("Gsm1221IeIpaCalibrationFailureHistory")) {
          calibrationFailures = (Gsm1221IeIpaCalibrationFailureHistory) rawIe;
        }

        // The walk advances at the bottom of the loop, so every IE is consumed exactly once,
        // whether or not it was recognised.
        rawIe = msg.getNextIe();
      }
    }
    catch (Exception e) {
      // The exception is only printed, not rethrown. The caller cannot tell a partial extraction
      // from a full one, and the subclasses go on to call succeed() regardless.
      e.printStackTrace();
    }
  }

  /*
   * Section: Methods for retrieving all the possible return attributes.
   */
  public Gsm1221IeIpaCalibrationFailureHistory getCalibrationFailures() {
    // Each getter below returns the value stored by the latest extractResults() call that met the
    // matching IE. It returns null if no reply has carried that IE.
    return calibrationFailures;
  }

  public Gsm1221IeIpaCalibrationHistory getCalibrationHistory() {
    return calibrationHistory;
  }

  public Gsm1221IeGetAttributeResponseInfo getGetAttributeResponseInfo() {
    return getAttributeResponseInfo;
  }

  public Gsm1221IeSwConfiguration getSwConfiguration() {
    return swConfiguration;
  }

  public Gsm1221IeHwConfiguration getHwConfiguration() {
    return hwConfiguration;
  }

  /**
   * This is a raw Collection taken straight from the IE. Its element type is whatever
   * getPrimaryOmlConfigList() puts in it.
   */
  public Collection getPrimaryOmlConfig() {
    return primaryOmlConfig;
  }

  public Integer getPrimaryOmlFbTimeout() {
    return primaryOmlFbTimeout;
  }

  /**
   * The address is set together with getSecondaryOmlTcpPort(), so both are null or both are set.
   */
  public IpAddress getSecondaryOmlIpAddress() {
    return secondaryOmlIpAddress;
  }

  public Integer getSecondaryOmlTcpPort() {
    return secondaryOmlTcpPort;
  }

  public String getLocation() {
    return location;
  }

  /**
   * The flags are set together with getMasks(), since both come from the same IE.
   */
  public Integer getFlags() {
    return flags;
  }

  public Integer getMasks() {
    return masks;
  }

  public String getUnitName() {
    return unitName;
  }

  public String getSnmpCommunityString() {
    return snmpCommunityString;
  }

  public IpAddress getSnmpTrapAddress() {
    return snmpTrapAddress;
  }

  public Integer getSnmpTrapPort() {
    return snmpTrapPort;
  }

  /**
   * The SNMP manager addresses come back as a collection, while the trap address is a single
   * IpAddress. Both are read from the same SNMP IE.
   */
  public Collection getSnmpManagerAddress() {
    return snmpManagerAddress;
  }

  public String getSnmpSystemContact() {
    return snmpSystemContact;
  }

  public Collection getAlarmThresholdList() {
    return alarmThresholdList;
  }

  /**
   * Returns the parsed form of the unit id. Callers never see the raw value held by the IE.
   */
  public Gsm1221UnitId getUnitId() {
    return unitId;
  }

  public Integer getInServiceTime() {
    return inServiceTime;
  }

  /**
   * The address is set together with getSubnetMask(). The gateway comes from a separate IE and can
   * be null while these two are set.
   */
  public IpAddress getIpAddress() {
    return ipAddress;
  }

  public IpAddress getSubnetMask() {
    return subnetMask;
  }

  public IpAddress getGatewayAddress() {
    return gatewayAddress;
  }

  public Integer getFrequencyControl() {
    return frequencyControl;
  }

  /**
   * Returns the timing bus IE itself rather than a value extracted from it.
   */
  public Gsm1221IeIpaTimingBus getTimingBus() {
    return timingBus;
  }

  public Integer getTimingBusControl() {
    return timingBusControl;
  }

  public Integer getUpTime() {
    return upTime;
  }

  public Integer getSecurityPossible() {
    return securityPossible;
  }

  public Integer getSslControl() {
    return sslControl;
  }

  /**
   * The revocation date is kept as the String the IE returns and is never parsed here.
   */
  public String getRevocationDate() {
    return revocationDate;
  }

  /** Required attributes to send to object. */
  private Gsm1221IeListOfRequiredAttributes gsm1221IeListOfRequiredAttributes = null;

  // Various attributes that can be retrieved.
  private Gsm1221IeIpaCalibrationFailureHistory calibrationFailures = null;
  /**
   * Every result field starts null and only extractResults() assigns it. No field is ever cleared.
   * If one instance handles a second reply, values from the first reply survive wherever the
   * second lacks that IE.
   */
  private Gsm1221IeIpaCalibrationHistory calibrationHistory = null;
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
  /**
   * This is the only field built by this class itself, through Gsm1221UnitId.parse, rather than
   * copied from an IE.
   */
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
  /**
   * The revocation date is stored as a String from its IE, unlike the numeric values, which are
   * boxed Integers.
   */
  private String revocationDate = null;

  /** Our logger. */
  private Logger logger = Logger.getLogger(GetAttributesBase.class.getName());
}
