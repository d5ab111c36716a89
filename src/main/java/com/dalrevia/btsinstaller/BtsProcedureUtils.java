/*
 * Moves BTS settings between a BtsConfiguration and IPA information elements, in both directions.
 * addNvAttributeIes takes a collection of Byte identifiers and builds one element for each from
 * the configuration's values, then appends it to a SetNvAttributes procedure.
 * extractGetAttributesResults reads a finished GetAttributesBase procedure and writes each result
 * that is present into one value slot of the configuration. The primary OML list length is written
 * by extraction and read by addNvAttributeIes to decide how many entries to send. byteArray
 * unboxes a collection of Byte, and every method is static with no shared state.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetAttributesBase;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaAlarmThresholdList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaLocation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaMVTInputSupplyCurrent;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaMVTInputSupplyPower;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaMVTInputSupplyVoltage;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaMVTInternalTemperature;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaMonitoredValueThresholdPercentageBase;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaNvConfigFlags;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlConfigList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlFallbackTimeout;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSecondaryOmlConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSnmpConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitName;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.Percentage;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Various utility functions for dealing with BTS procedures
 */
public class BtsProcedureUtils {

    /**
     * Takes a collection and adds an IE to the supplied SetNvAttributes
     * procedure object for every item. The value of the particular attribute
     * to be set is taken from the BtsConfiguration object (bts)
     *
     * @param proc The SetNvAttributes object
     * @param atts the collection of attribute changebit positions to handle
     * @param bts  the configuration from which the values are obtained
     */
    public static void addNvAttributeIes(final SetNvAttributes proc, final Collection atts, final BtsConfiguration bts) {
        // Each element must be a Byte: a non-Byte element throws ClassCastException at the cast
        // below, and a null element throws NullPointerException when the switch unboxes it.
        for (final Iterator i = atts.iterator(); i.hasNext(); ) {
            // Stays null when the identifier matches none of the cases below, because the default
            // branch assigns nothing.
            IeInterface ie = null;
            // The case labels are the identifier constants of the element classes, so every value
            // in atts is matched against those element identifiers.
            switch ((Byte) i.next()) {
                case Gsm1221IeIpaLocation.IEI_IPA_LOCATION:
                    ie = new Gsm1221IeIpaLocation(bts.getLocation());
                    break;
                case Gsm1221IeIpaNvConfigFlags.IEI_IPA_NV_CONFIG_FLAGS:
                    ie = new Gsm1221IeIpaNvConfigFlags(bts.getNvMasks(), bts.getNvFlags());
                    break;
                case Gsm1221IeIpaUnitName.IEI_IPA_UNIT_NAME:
                    ie = new Gsm1221IeIpaUnitName(bts.getUnitName());
                    break;
                case Gsm1221IeIpaSnmpConfig.IEI_IPA_SNMP_CONFIG:
                    // Only the SNMP fields whose matching send flag is true in the configuration
                    // are set on the element. For example, if only the trap-port flag is true, the
                    // element carries just the trap port.
                    final Gsm1221IeIpaSnmpConfig specificIE = new Gsm1221IeIpaSnmpConfig();
                    if (bts.getSendSnmpCommunityString())
                        specificIE.setCommunityString(bts.getSnmpCommunityString());
                    if (bts.getSendSnmpTrapAddress())
                        specificIE.setTrapAddress(bts.getSnmpTrapAddress());
                    if (bts.getSendSnmpTrapPort())
                        specificIE.setTrapPort(new Integer(bts.getSnmpTrapPort()));
                    if (bts.getSendSnmpManagerAddress()) {
                        // The setter takes a collection, so the single configured manager address
                        // is wrapped in a one-element Vector. Extraction reads back only the first
                        // address.
                        final Collection addresses = new Vector();
                        addresses.add(bts.getSnmpManagerAddress());
                        specificIE.setManagerAddress(addresses);
                    }
                    if (bts.getSendSnmpSystemContact())
                        specificIE.setSystemContact(bts.getSnmpSystemContact());
                    ie = specificIE;
                    break;
                case Gsm1221IeIpaPrimaryOmlConfigList.IEI_IPA_PRIMARY_OML_CONFIG_LIST:
                    // The stored list length picks how many primary OML entries to embed: 0 gives
                    // an empty list, 1 gives the first address and port, and 2 or more gives both.
                    // The configuration holds no third entry.
                    final Collection embeddedIEs = new Vector();
                    if (bts.getPrimaryOmlListLength() > 0)
                        embeddedIEs.add(new Gsm1221IeIpaPrimaryOmlConfig(bts.getPrimaryOmlIpAddress(),
                                                                         bts.getPrimaryOmlTcpPort()));
                    if (bts.getPrimaryOmlListLength() > 1)
                        embeddedIEs.add(
                                new Gsm1221IeIpaPrimaryOmlConfig(bts.getPrimaryOmlIpAddress2(),
                                                                 bts.getPrimaryOmlTcpPort2()));
                    ie = new Gsm1221IeIpaPrimaryOmlConfigList(embeddedIEs);
                    break;
                case Gsm1221IeIpaPrimaryOmlFallbackTimeout.IEI_IPA_PRIMARY_OML_FALLBACK_TIMEOUT:
                    // The cast keeps only the low 16 bits, so a timeout outside the short range
                    // wraps around; for example, 40000 becomes -25536.
                    ie = new Gsm1221IeIpaPrimaryOmlFallbackTimeout((short) bts.getPrimaryOmlFbTimeout());
                    break;
                case Gsm1221IeIpaSecondaryOmlConfig.IEI_IPA_SECONDARY_OML_CONFIG:
                    ie = new Gsm1221IeIpaSecondaryOmlConfig(bts.getSecondaryOmlIpAddress(),
                                                            bts.getSecondaryOmlTcpPort());
                    break;
                case Gsm1221IeIpaAlarmThresholdList.IEI_IPA_ALARM_THRESHOLD_LIST:
                    // All eight thresholds are always sent, as a lower and upper pair for voltage,
                    // temperature, current and power. The boolean argument is true for the upper
                    // bound, and byteValue narrows each value to one byte.
                    final Collection embeddedIEs2 = new Vector();
                    embeddedIEs2.add(new Gsm1221IeIpaMVTInputSupplyVoltage(false, bts.getInputVoltageLower().byteValue()));
                    embeddedIEs2.add(new Gsm1221IeIpaMVTInputSupplyVoltage(true, bts.getInputVoltageUpper().byteValue()));
                    embeddedIEs2.add(new Gsm1221IeIpaMVTInternalTemperature(false, bts.getInternalTempLower().byteValue()));
                    embeddedIEs2.add(new Gsm1221IeIpaMVTInternalTemperature(true, bts.getInternalTempUpper().byteValue()));
                    embeddedIEs2.add(new Gsm1221IeIpaMVTInputSupplyCurrent(false, bts.getInputCurrentLower().byteValue()));
                    embeddedIEs2.add(new Gsm1221IeIpaMVTInputSupplyCurrent(true, bts.getInputCurrentUpper().byteValue()));
                    embeddedIEs2.add(new Gsm1221IeIpaMVTInputSupplyPower(false, bts.getInputPowerLower().byteValue()));
                    embeddedIEs2.add(new Gsm1221IeIpaMVTInputSupplyPower(true, bts.getInputPowerUpper().byteValue()));
                    ie = new Gsm1221IeIpaAlarmThresholdList(embeddedIEs2);
                    break;
                default:
                    break;
            }

            // One call per identifier, in the collection's iteration order.
            proc.addNvAttributeIe(ie);
        }
    }

    /**
     * Extracts the results of a GetAttributes procedure and stores them in the supplied
     * BtsConfiguration
     *
     * @param proc       Procedure which has run and has results  to collect
     * @param bts        Configuration object into which results are set
     * @param whichValue Which of the configuration's values to set
     */
    public static void extractGetAttributesResults(final GetAttributesBase proc,
                                                   final BtsConfiguration bts,
                                                   final int whichValue) {

        // Both address slots are first reset to IpAddress.Null() and both ports to 0, so a slot
        // the reply does not fill cannot keep an older value. Then up to two entries are read; any
        // entry whose address equals IpAddress.Null() is skipped and not counted.
        if (proc.getPrimaryOmlConfig() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS, whichValue, IpAddress.Null());
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS2, whichValue, IpAddress.Null());
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_TCP_PORT, whichValue, new Integer(0));
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_TCP_PORT2, whichValue, new Integer(0));
            final Iterator i = proc.getPrimaryOmlConfig().iterator();
            // Counts only the entries with a real address. For example, a reply holding one real
            // entry and one null-address entry gives 1, and the second slot stays Null with port
            // 0.
            int listLength = 0;
            if (i.hasNext()) {
                final Gsm1221IeIpaPrimaryOmlConfig embeddedIe = (Gsm1221IeIpaPrimaryOmlConfig) i.next();
                if (!embeddedIe.getIpAddress().equals(IpAddress.Null())) {
                    listLength++;
                    bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS, whichValue, embeddedIe.getIpAddress());
                    bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_TCP_PORT, whichValue, new Integer(embeddedIe.getPort()));
                }
            }
            // Only the second entry is read here; any entries after it are ignored.
            if (i.hasNext()) {
                final Gsm1221IeIpaPrimaryOmlConfig embeddedIe = (Gsm1221IeIpaPrimaryOmlConfig) i.next();
                if (!embeddedIe.getIpAddress().equals(IpAddress.Null())) {
                    listLength++;
                    bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS2, whichValue, embeddedIe.getIpAddress());
                    bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_TCP_PORT2, whichValue, new Integer(embeddedIe.getPort()));
                }
            }
            // The list length is stored even when it is 0, so addNvAttributeIes will later embed
            // that many entries.
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH, whichValue, new Integer(listLength));
        }
        // From here on, each result is copied only when it is non-null, so an attribute missing
        // from the reply leaves that slot of the configuration unchanged.
        if (proc.getPrimaryOmlFbTimeout() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_FB_TIMEOUT, whichValue, proc.getPrimaryOmlFbTimeout());
        }
        if (proc.getSecondaryOmlIpAddress() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_SECONDARY_OML_IP_ADDRESS, whichValue, proc.getSecondaryOmlIpAddress());
        }
        if (proc.getSecondaryOmlTcpPort() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_SECONDARY_OML_TCP_PORT, whichValue, proc.getSecondaryOmlTcpPort());
        }
        if (proc.getLocation() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_LOCATION, whichValue, proc.getLocation());
        }
        // Flags and masks are stored together, and the check is made on the flags alone.
        if (proc.getFlags() != null) {
            bts.setNvFlags(whichValue, proc.getFlags(), proc.getMasks());
        }
        if (proc.getUnitName() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_UNIT_NAME, whichValue, proc.getUnitName());
        }
        if (proc.getSnmpCommunityString() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_SNMP_COMMUNITY_STRING, whichValue, proc.getSnmpCommunityString());
        }
        if (proc.getSnmpTrapAddress() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_SNMP_TRAP_ADDRESS, whichValue, proc.getSnmpTrapAddress());
        }
        if (proc.getSnmpTrapPort() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_SNMP_TRAP_PORT, whichValue, proc.getSnmpTrapPort());
        }
        // Only the first manager address is kept, and the collection must not be empty: next() on
        // an empty iterator throws NoSuchElementException.
        if (proc.getSnmpManagerAddress() != null) {
            final Collection addresses = proc.getSnmpManagerAddress();
            final IpAddress address = (IpAddress) addresses.iterator().next();
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_SNMP_MANAGER_ADDRESS, whichValue, address);
        }
        if (proc.getSnmpSystemContact() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_SNMP_SYSTEM_CONTACT, whichValue, proc.getSnmpSystemContact());
        }
        // Each element must be a monitored-value threshold. Its type and its upper flag choose one
        // of the eight threshold keys, and its raw percentage is wrapped in a Percentage before it
        // is stored.
        if (proc.getAlarmThresholdList() != null) {
            for (final Iterator i = proc.getAlarmThresholdList().iterator(); i.hasNext(); ) {
                final Gsm1221IeIpaMonitoredValueThresholdPercentageBase ie = (Gsm1221IeIpaMonitoredValueThresholdPercentageBase) i.next();
                final Percentage value = new Percentage(ie.getPercentage());
                // Stays null when the element's type matches none of the four measured values.
                BtsConfiguration.AttributeKey key = null;
                switch (ie.getType()) {
                    case Gsm1221IeIpaMVTInputSupplyVoltage.IEI_IPA_MVT_INPUT_SUPPLY_VOLTAGE:
                        if (ie.isUpper())
                            key = BtsConfiguration.AttributeKey.ATTR_INPUT_VOLTAGE_UPPER;
                        else
                            key = BtsConfiguration.AttributeKey.ATTR_INPUT_VOLTAGE_LOWER;
                        break;
                    case Gsm1221IeIpaMVTInternalTemperature.IEI_IPA_MVT_INTERNAL_TEMPERATURE:
                        if (ie.isUpper())
                            key = BtsConfiguration.AttributeKey.ATTR_INTERNAL_TEMP_UPPER;
                        else
                            key = BtsConfiguration.AttributeKey.ATTR_INTERNAL_TEMP_LOWER;
                        break;
                    case Gsm1221IeIpaMVTInputSupplyCurrent.IEI_IPA_MVT_INPUT_SUPPLY_CURRENT:
                        if (ie.isUpper())
                            key = BtsConfiguration.AttributeKey.ATTR_INPUT_CURRENT_UPPER;
                        else
                            key = BtsConfiguration.AttributeKey.ATTR_INPUT_CURRENT_LOWER;
                        break;
                    case Gsm1221IeIpaMVTInputSupplyPower.IEI_IPA_MVT_INPUT_SUPPLY_POWER:
                        if (ie.isUpper())
                            key = BtsConfiguration.AttributeKey.ATTR_INPUT_POWER_UPPER;
                        else
                            key = BtsConfiguration.AttributeKey.ATTR_INPUT_POWER_LOWER;
                        break;
                    default:
                        break;
                }
                bts.setAttribute(key, whichValue, value);
            }
        }
        // IP address, subnet mask, gateway and unit ID are read here but have no case in
        // addNvAttributeIes. The gateway is stored under the router key.
        if (proc.getIpAddress() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_IP_ADDRESS, whichValue, proc.getIpAddress());
        }
        if (proc.getSubnetMask() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_SUBNET_MASK, whichValue, proc.getSubnetMask());
        }
        if (proc.getGatewayAddress() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_ROUTER, whichValue, proc.getGatewayAddress());
        }
        if (proc.getUnitId() != null) {
            bts.setAttribute(BtsConfiguration.AttributeKey.ATTR_UNIT_ID, whichValue, proc.getUnitId());
        }
    }

    /**
     * Unboxes a collection of Byte into an array of c.size() bytes, in iteration order; for
     * example, [1, 2, 3] becomes {1, 2, 3}. A null element throws NullPointerException and a
     * non-Byte element throws ClassCastException.
     */
    public static byte[] byteArray(final Collection c) {
        final byte[] result = new byte[c.size()];
        int index = 0;
        for (final Iterator i = c.iterator(); i.hasNext(); ) {
            result[index++] = (Byte) i.next();
        }

        return result;
    }
}
