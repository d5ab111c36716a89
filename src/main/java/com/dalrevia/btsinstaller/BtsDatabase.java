/*
 * Keeps a default BTS configuration and a list of per-BTS configurations, and moves them to and
 * from a sectioned text file with Default, BTS, Pool and unknownBts sections, whose names are
 * matched without regard to case. Loading first caches the file's raw sections, then turns each
 * parameter line into a wanted attribute by calling, through reflection, the ConfigFileLine getter
 * named in the matching Parm entry, and finally refills the shared DHCP address pool. Saving
 * writes the sections back in the cached line order with their comments, appends any set
 * parameters the file lacked, and then re-parses the written file so the cache matches it. The
 * default configuration is registered as a listener on every BTS created here, and this database
 * listens to all of them. While a load is running, the loading flag holds back dirty-state
 * changes. Registered BtsDatabaseListeners hear about added and removed BTSs and about dirty-state
 * changes.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.dhcp.IpAddressPool;
import com.dalrevia.dhcp.IpAddressPoolException;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.MacAddress;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Implements BtsConfigurationListener so that a change reported by the default or by any BTS it
 * created can raise this database's dirty flag.
 */
public class BtsDatabase implements BtsConfigurationListener{

    // construction/destruction
    public BtsDatabase(IpAddressPool pool, Timeouts timeouts) {
	// Initialise parameters for reading values from the configuration file,
	// containing default values for BTS to be installed (or updated).
	try {
	    // Each Parm names a parameter as it appears in the file. It also holds an optional
	    // canonical Parm, the value class, the name of the no-argument ConfigFileLine getter that
	    // converts the line, and the BtsConfiguration attribute the result is stored under. The
	    // constructor that takes a class name calls Class.forName, which can throw
	    // ClassNotFoundException, so the whole table sits inside this try.
	    PARM_DHCP = new Parm("DHCP",
				 null,
				 Boolean.TYPE,
				 "getValueBoolean",
				 BtsConfiguration.AttributeKey.ATTR_ENABLE_DHCP);
	    PARM_CONFIGURE_UNITID = new Parm("ConfigureUnitId",
					     null,
					     Boolean.TYPE,
					     "getValueBoolean",
					     BtsConfiguration.AttributeKey.ATTR_ENABLE_UNIT_ID);
	    PARM_NVRAM = new Parm("NVRAM",
				  null,
				  Boolean.TYPE,
				  "getValueBoolean",
				  BtsConfiguration.AttributeKey.ATTR_ENABLE_NVRAM);
	    PARM_DOWNLOAD = new Parm("Download",
				     null,
				     Boolean.TYPE,
				     "getValueBoolean",
				     BtsConfiguration.AttributeKey.ATTR_ENABLE_DOWNLOAD);
	    PARM_SEND_PRIMARYOMLCONFIG = new Parm("SendPrimaryOmlConfig",
						  null,
						  Boolean.TYPE,
						  "getValueBoolean",
						  BtsConfiguration.AttributeKey.ATTR_SEND_PRIMARY_OML_CONFIG);
	    PARM_SEND_SECONDARYOMLCONFIG = new Parm("SendSecondaryOmlConfig",
						    null,
						    Boolean.TYPE,
						    "getValueBoolean",
						    BtsConfiguration.AttributeKey.ATTR_SEND_SECONDARY_OML_CONFIG);
	    PARM_SEND_LOCATION = new Parm("SendLocation",
					  null,
					  Boolean.TYPE,
					  "getValueBoolean",
					  BtsConfiguration.AttributeKey.ATTR_SEND_LOCATION);
	    PARM_SEND_NVCONFIGFLAGS = new Parm("SendNvConfigFlags",
					       null,
					       Boolean.TYPE,
					       "getValueBoolean",
					       BtsConfiguration.AttributeKey.ATTR_SEND_NV_CONFIG_FLAGS);
	    PARM_SEND_UNITNAME = new Parm("SendUnitName",
					  null,
					  Boolean.TYPE,
					  "getValueBoolean",
					  BtsConfiguration.AttributeKey.ATTR_SEND_UNIT_NAME);
	    PARM_UNITID = new Parm("UnitId",
				   null,
				   "com.dalrevia.messages.gsm1221.Gsm1221UnitId",
				   "getValueUnitId",
				   BtsConfiguration.AttributeKey.ATTR_UNIT_ID);
	    PARM_NEWUNITID = new Parm("NewUnitId",
				      null,
				      "com.dalrevia.messages.gsm1221.Gsm1221UnitId",
				      "getValueUnitId",
				      BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID);
	    PARM_RESETBTSUNITID = new Parm("ResetBtsUnitId",
					   null,
					   Boolean.TYPE,
					   "getValueBoolean",
					   BtsConfiguration.AttributeKey.ATTR_RESET_BTS_UNIT_ID);
	    PARM_IPADDRESS = new Parm("IPAddress",
				      null,
				      "com.dalrevia.utils.IpAddress",
				      "getValueIpAddress",
				      BtsConfiguration.AttributeKey.ATTR_IP_ADDRESS);
	    PARM_IPLEASETIME = new Parm("IPLeaseTime",
					null,
					Integer.TYPE,
					"getValueInt",
					BtsConfiguration.AttributeKey.ATTR_IP_LEASE_TIME);
	    PARM_MACADDRESS = new Parm("MACAddress",
				       null,
				       "com.dalrevia.utils.MacAddress",
				       "getValueMacAddress",
				       BtsConfiguration.AttributeKey.ATTR_MAC_ADDRESS);
	    PARM_ROUTER = new Parm("Router",
				   null,
				   "com.dalrevia.utils.IpAddress",
				   "getValueIpAddress",
				   BtsConfiguration.AttributeKey.ATTR_ROUTER);
	    PARM_SUBNETMASK = new Parm("SubnetMask",
				       null,
				       "com.dalrevia.utils.IpAddress",
				       "getValueIpAddress",
				       BtsConfiguration.AttributeKey.ATTR_SUBNET_MASK);
	    PARM_PRIMARYOMLLISTLENGTH = new Parm("PrimaryOmlListLength",
						 null,
						 Integer.TYPE,
						 "getValueInt",
						 BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_LIST_LENGTH);
	    PARM_PRIMARYOMLIPADDRESS = new Parm("PrimaryOmlIpAddress",
						null,
						"com.dalrevia.utils.IpAddress",
						"getValueIpAddress",
						BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS);
	    PARM_PRIMARYOMLTCPPORT = new Parm("PrimaryOmlTcpPort",
					      null,
					      Integer.TYPE,
					      "getValueInt",
					      BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_TCP_PORT);
	    PARM_PRIMARYOMLIPADDRESS2 = new Parm("PrimaryOmlIpAddress2",
						 null,
						 "com.dalrevia.utils.IpAddress",
						 "getValueIpAddress",
						 BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_IP_ADDRESS2);
	    PARM_PRIMARYOMLTCPPORT2 = new Parm("PrimaryOmlTcpPort2",
					       null,
					       Integer.TYPE,
					       "getValueInt",
					       BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_TCP_PORT2);
	    PARM_SENDPRIMARYOMLFBTIMEOUT = new Parm("SendPrimaryOmlFbTimeout",
						    null,
						    Boolean.TYPE,
						    "getValueBoolean",
						    BtsConfiguration.AttributeKey.ATTR_SEND_PRIMARY_OML_FB_TIMEOUT);
	    PARM_PRIMARYOMLFBTIMEOUT = new Parm("PrimaryOmlFbTimeout",
						null,
						Integer.TYPE,
						"getValueInt",
						BtsConfiguration.AttributeKey.ATTR_PRIMARY_OML_FB_TIMEOUT);
	    PARM_SECONDARYOMLIPADDRESS = new Parm("SecondaryOmlIpAddress",
						  null,
						  "com.dalrevia.utils.IpAddress",
						  "getValueIpAddress",
						  BtsConfiguration.AttributeKey.ATTR_SECONDARY_OML_IP_ADDRESS);
	    // The descriptive flag names are the canonical Parms. The short F1..F14 entries further
	    // down refer to them and use the same attribute keys.
	    PARM_F1_NAME = new Parm("FStaticInterfaceIpConfig",
				    null,
				    "com.dalrevia.btsinstaller.NvConfigFlagValue",
				    "getValueFlag",
				    BtsConfiguration.AttributeKey.ATTR_NV_FLAG_01);
	    PARM_F2_NAME = new Parm("FStaticIpGatewayConfig",
				    null,
				    "com.dalrevia.btsinstaller.NvConfigFlagValue",
				    "getValueFlag",
				    BtsConfiguration.AttributeKey.ATTR_NV_FLAG_02);
	    PARM_F3_NAME = new Parm("FStaticVSIConfig",
				    null,
				    "com.dalrevia.btsinstaller.NvConfigFlagValue",
				    "getValueFlag",
				    BtsConfiguration.AttributeKey.ATTR_NV_FLAG_03);
	    PARM_F7_NAME = new Parm("FLED",
				    null,
				    "com.dalrevia.btsinstaller.NvConfigFlagValue",
				    "getValueFlag",
				    BtsConfiguration.AttributeKey.ATTR_NV_FLAG_07);
	    PARM_F9_NAME = new Parm("FSecondaryOmlEnable",
				    null,
				    "com.dalrevia.btsinstaller.NvConfigFlagValue",
				    "getValueFlag",
				    BtsConfiguration.AttributeKey.ATTR_NV_FLAG_09);
	    PARM_F10_NAME = new Parm("FDiagEnable",
				     null,
				     "com.dalrevia.btsinstaller.NvConfigFlagValue",
				     "getValueFlag",
				     BtsConfiguration.AttributeKey.ATTR_NV_FLAG_10);
	    PARM_F11_NAME = new Parm("FCliEnable",
				     null,
				     "com.dalrevia.btsinstaller.NvConfigFlagValue",
				     "getValueFlag",
				     BtsConfiguration.AttributeKey.ATTR_NV_FLAG_11);
	    PARM_F12_NAME = new Parm("FHttpEnable",
				     null,
				     "com.dalrevia.btsinstaller.NvConfigFlagValue",
				     "getValueFlag",
				     BtsConfiguration.AttributeKey.ATTR_NV_FLAG_12);
	    PARM_F13_NAME = new Parm("FPostEnable",
				     null,
				     "com.dalrevia.btsinstaller.NvConfigFlagValue",
				     "getValueFlag",
				     BtsConfiguration.AttributeKey.ATTR_NV_FLAG_13);
	    PARM_F14_NAME = new Parm("FSnmpEnable",
				     null,
				     "com.dalrevia.btsinstaller.NvConfigFlagValue",
				     "getValueFlag",
				     BtsConfiguration.AttributeKey.ATTR_NV_FLAG_14);
	    // F1 is an alias whose canonical Parm is the descriptive one. If a file line says F1,
	    // saving writes F1 again but records the descriptive Parm as done. The append pass also
	    // skips every Parm that has a canonical, so the attribute is written exactly once, under
	    // whichever name the file used, or under the descriptive name when neither appeared.
	    PARM_F1 = new Parm("F1",
			       PARM_F1_NAME,
			       "com.dalrevia.btsinstaller.NvConfigFlagValue",
			       "getValueFlag",
			       BtsConfiguration.AttributeKey.ATTR_NV_FLAG_01);
	    PARM_F2 = new Parm("F2",
			       PARM_F2_NAME,
			       "com.dalrevia.btsinstaller.NvConfigFlagValue",
			       "getValueFlag",
			       BtsConfiguration.AttributeKey.ATTR_NV_FLAG_02);
	    PARM_F3 = new Parm("F3",
			       PARM_F3_NAME,
			       "com.dalrevia.btsinstaller.NvConfigFlagValue",
			       "getValueFlag",
			       BtsConfiguration.AttributeKey.ATTR_NV_FLAG_03);
	    PARM_F7 = new Parm("F7",
			       PARM_F7_NAME,
			       "com.dalrevia.btsinstaller.NvConfigFlagValue",
			       "getValueFlag",
			       BtsConfiguration.AttributeKey.ATTR_NV_FLAG_07);
	    PARM_F9 = new Parm("F9",
			       PARM_F9_NAME,
			       "com.dalrevia.btsinstaller.NvConfigFlagValue",
			       "getValueFlag",
			       BtsConfiguration.AttributeKey.ATTR_NV_FLAG_09);
	    PARM_F10 = new Parm("F10",
				PARM_F10_NAME,
				"com.dalrevia.btsinstaller.NvConfigFlagValue",
				"getValueFlag",
				BtsConfiguration.AttributeKey.ATTR_NV_FLAG_10);
	    PARM_F11 = new Parm("F11",
				PARM_F11_NAME,
				"com.dalrevia.btsinstaller.NvConfigFlagValue",
				"getValueFlag",
				BtsConfiguration.AttributeKey.ATTR_NV_FLAG_11);
	    PARM_F12 = new Parm("F12",
				PARM_F12_NAME,
				"com.dalrevia.btsinstaller.NvConfigFlagValue",
				"getValueFlag",
				BtsConfiguration.AttributeKey.ATTR_NV_FLAG_12);
	    PARM_F13 = new Parm("F13",
				PARM_F13_NAME,
				"com.dalrevia.btsinstaller.NvConfigFlagValue",
				"getValueFlag",
				BtsConfiguration.AttributeKey.ATTR_NV_FLAG_13);
	    PARM_F14 = new Parm("F14",
				PARM_F14_NAME,
				"com.dalrevia.btsinstaller.NvConfigFlagValue",
				"getValueFlag",
				BtsConfiguration.AttributeKey.ATTR_NV_FLAG_14);
	    PARM_UNITNAME = new Parm("UnitName",
				     null,
				     "java.lang.String",
				     "getValue",
				     BtsConfiguration.AttributeKey.ATTR_UNIT_NAME);
	    PARM_SEND_SNMP_CONFIGURATION = new Parm("SendSnmpConfiguration",
						    null,
						    Boolean.TYPE,
						    "getValueBoolean",
						    BtsConfiguration.AttributeKey.ATTR_SEND_SNMP_CONFIGURATION);
	    PARM_SEND_SNMP_COMMUNITY_STRING = new Parm("SendSnmpCommunityString",
						       null,
						       Boolean.TYPE,
						       "getValueBoolean",
						       BtsConfiguration.AttributeKey.ATTR_SEND_SNMP_COMMUNITY_STRING);
	    PARM_SNMP_COMMUNITY_STRING = new Parm("SnmpCommunityString",
						  null,
						  "java.lang.String",
						  "getValue",
						  BtsConfiguration.AttributeKey.ATTR_SNMP_COMMUNITY_STRING);
	    PARM_SEND_SNMP_TRAP_ADDRESS = new Parm("SendSnmpTrapAddress",
						   null,
						   Boolean.TYPE,
						   "getValueBoolean",
						   BtsConfiguration.AttributeKey.ATTR_SEND_SNMP_TRAP_ADDRESS);
	    PARM_SNMP_TRAP_ADDRESS = new Parm("SnmpTrapAddress",
					      null,
					      "com.dalrevia.utils.IpAddress",
					      "getValueIpAddress",
					      BtsConfiguration.AttributeKey.ATTR_SNMP_TRAP_ADDRESS);
	    PARM_SEND_SNMP_TRAP_PORT = new Parm("SendSnmpTrapPort",
						null,
						Boolean.TYPE,
						"getValueBoolean",
						BtsConfiguration.AttributeKey.ATTR_SEND_SNMP_TRAP_PORT);
	    PARM_SNMP_TRAP_PORT = new Parm("SnmpTrapPort",
					   null,
					   Integer.TYPE,
					   "getValueInt",
					   BtsConfiguration.AttributeKey.ATTR_SNMP_TRAP_PORT);
	    PARM_SEND_SNMP_MANAGER_ADDRESS = new Parm("SendSnmpManagerAddress",
						      null,
						      Boolean.TYPE,
						      "getValueBoolean",
						      BtsConfiguration.AttributeKey.ATTR_SEND_SNMP_MANAGER_ADDRESS);
	    PARM_SNMP_MANAGER_ADDRESS = new Parm("SnmpManagerAddress",
						 null,
						 "com.dalrevia.utils.IpAddress",
						 "getValueIpAddress",
						 BtsConfiguration.AttributeKey.ATTR_SNMP_MANAGER_ADDRESS);
	    PARM_SEND_SNMP_SYSTEM_CONTACT = new Parm("SendSnmpSystemContact",
						     null,
						     Boolean.TYPE,
						     "getValueBoolean",
						     BtsConfiguration.AttributeKey.ATTR_SEND_SNMP_SYSTEM_CONTACT);
	    PARM_SNMP_SYSTEM_CONTACT = new Parm("SnmpSystemContact",
						null,
						"java.lang.String",
						"getValue",
						BtsConfiguration.AttributeKey.ATTR_SNMP_SYSTEM_CONTACT);
	    PARM_SEND_ALARM_THRESHOLD_LIST = new Parm("SendAlarmThresholdList",
						      null,
						      Boolean.TYPE,
						      "getValueBoolean",
						      BtsConfiguration.AttributeKey.ATTR_SEND_ALARM_THRESHOLD_LIST);
	    PARM_INPUT_VOLTAGE_LOWER = new Parm("InputVoltageLower",
						null,
						"com.dalrevia.utils.Percentage",
						"getValuePercentage",
						BtsConfiguration.AttributeKey.ATTR_INPUT_VOLTAGE_LOWER);
	    PARM_INPUT_VOLTAGE_UPPER = new Parm("InputVoltageUpper",
						null,
						"com.dalrevia.utils.Percentage",
						"getValuePercentage",
						BtsConfiguration.AttributeKey.ATTR_INPUT_VOLTAGE_UPPER);
	    PARM_INTERNAL_TEMP_LOWER = new Parm("InternalTempLower",
						null,
						"com.dalrevia.utils.Percentage",
						"getValuePercentage",
						BtsConfiguration.AttributeKey.ATTR_INTERNAL_TEMP_LOWER);
	    PARM_INTERNAL_TEMP_UPPER = new Parm("InternalTempUpper",
						null,
						"com.dalrevia.utils.Percentage",
						"getValuePercentage",
						BtsConfiguration.AttributeKey.ATTR_INTERNAL_TEMP_UPPER);
	    PARM_INPUT_CURRENT_LOWER = new Parm("InputCurrentLower",
						null,
						"com.dalrevia.utils.Percentage",
						"getValuePercentage",
						BtsConfiguration.AttributeKey.ATTR_INPUT_CURRENT_LOWER);
	    PARM_INPUT_CURRENT_UPPER = new Parm("InputCurrentUpper",
						null,
						"com.dalrevia.utils.Percentage",
						"getValuePercentage",
						BtsConfiguration.AttributeKey.ATTR_INPUT_CURRENT_UPPER);
	    PARM_INPUT_POWER_LOWER = new Parm("InputPowerLower",
					      null,
					      "com.dalrevia.utils.Percentage",
					      "getValuePercentage",
					      BtsConfiguration.AttributeKey.ATTR_INPUT_POWER_LOWER);
	    PARM_INPUT_POWER_UPPER = new Parm("InputPowerUpper",
					      null,
					      "com.dalrevia.utils.Percentage",
					      "getValuePercentage",
					      BtsConfiguration.AttributeKey.ATTR_INPUT_POWER_UPPER);
	    PARM_DOWNLOAD_WHAT = new Parm("DownloadWhat",
					  null,
					  Integer.TYPE,
					  "getValueInt",
					  BtsConfiguration.AttributeKey.ATTR_DOWNLOAD_WHAT);
	    PARM_CODE_FILENAME = new Parm("CodeFilename",
					  null,
					  "java.lang.String",
					  "getValue",
					  BtsConfiguration.AttributeKey.ATTR_CODE_FILENAME);
	    // Filename is an alias of CodeFilename and works the same way as the F1..F14 aliases: both
	    // names set ATTR_CODE_FILENAME, and on save the value is written once.
	    PARM_FILENAME = new Parm("Filename",
				     PARM_CODE_FILENAME,
				     "java.lang.String",
				     "getValue",
				     BtsConfiguration.AttributeKey.ATTR_CODE_FILENAME);
	    PARM_MAKEDEFAULT = new Parm("MakeDefault",
					null,
					Boolean.TYPE,
					"getValueBoolean",
					BtsConfiguration.AttributeKey.ATTR_MAKE_DEFAULT);
	    PARM_RESETBTSCODE = new Parm("ResetBtsCode",
					 null,
					 Boolean.TYPE,
					 "getValueBoolean",
					 BtsConfiguration.AttributeKey.ATTR_RESET_BTS_CODE);
	    // ResetBts is an alias of ResetBtsCode. Both set ATTR_RESET_BTS_CODE.
	    PARM_RESETBTS = new Parm("ResetBts",
				     PARM_RESETBTSCODE,
				     Boolean.TYPE,
				     "getValueBoolean",
				     BtsConfiguration.AttributeKey.ATTR_RESET_BTS_CODE);
	    PARM_CERT_FILENAME = new Parm("CertFilename",
					  null,
					  "java.lang.String",
					  "getValue",
					  BtsConfiguration.AttributeKey.ATTR_CERT_FILENAME);
	    PARM_RESETBTSCERT = new Parm("ResetBtsCert",
					 null,
					 Boolean.TYPE,
					 "getValueBoolean",
					 BtsConfiguration.AttributeKey.ATTR_RESET_BTS_CERT);
	    PARM_CRL_FILENAME = new Parm("CrlFilename",
					 null,
					 "java.lang.String",
					 "getValue",
					 BtsConfiguration.AttributeKey.ATTR_CRL_FILENAME);
	    PARM_RESETBTSCRL = new Parm("ResetBtsCrl",
					null,
					Boolean.TYPE,
					"getValueBoolean",
					BtsConfiguration.AttributeKey.ATTR_RESET_BTS_CRL);
	    PARM_SWITCH_BACKHAUL = new Parm("SwitchBackhaul",
					    null,
					    Boolean.TYPE,
					    "getValueBoolean",
					    BtsConfiguration.AttributeKey.ATTR_SWITCH_BACKHAUL);
	    PARM_SWITCH_TRX = new Parm("SwitchTrx",
				       null,
				       Boolean.TYPE,
				       "getValueBoolean",
				       BtsConfiguration.AttributeKey.ATTR_SWITCH_TRX);
	    PARM_RESET_SWITCH = new Parm("ResetBtsSwitch",
					 null,
					 Boolean.TYPE,
					 "getValueBoolean",
					 BtsConfiguration.AttributeKey.ATTR_RESET_SWITCH);
	} catch(Exception e) {
	    // should never happen
	    e.printStackTrace();
	}
	// Registration order matters for two reasons. findParm returns the first entry whose name
	// matches, and the append pass in saveBtsConfiguration writes new parameters in this order.
	parms = new Parms();
	parms.add(PARM_DHCP);
	parms.add(PARM_CONFIGURE_UNITID);
	parms.add(PARM_NVRAM);
	parms.add(PARM_DOWNLOAD);
	parms.add(PARM_SEND_PRIMARYOMLCONFIG);
	parms.add(PARM_SEND_SECONDARYOMLCONFIG);
	parms.add(PARM_SEND_LOCATION);
	parms.add(PARM_SEND_NVCONFIGFLAGS);
	parms.add(PARM_SEND_UNITNAME);
	parms.add(PARM_UNITID);
	parms.add(PARM_NEWUNITID);
	parms.add(PARM_RESETBTSUNITID);
	parms.add(PARM_IPADDRESS);
	parms.add(PARM_IPLEASETIME);
	parms.add(PARM_MACADDRESS);
	parms.add(PARM_ROUTER);
	parms.add(PARM_SUBNETMASK);
	parms.add(PARM_PRIMARYOMLLISTLENGTH);
	parms.add(PARM_PRIMARYOMLIPADDRESS);
	parms.add(PARM_PRIMARYOMLTCPPORT);
	parms.add(PARM_PRIMARYOMLIPADDRESS2);
	parms.add(PARM_PRIMARYOMLTCPPORT2);
	parms.add(PARM_SENDPRIMARYOMLFBTIMEOUT);
	parms.add(PARM_PRIMARYOMLFBTIMEOUT);
	parms.add(PARM_SECONDARYOMLIPADDRESS);
	parms.add(PARM_F1);
	parms.add(PARM_F2);
	parms.add(PARM_F3);
	parms.add(PARM_F7);
	parms.add(PARM_F9);
	parms.add(PARM_F10);
	parms.add(PARM_F11);
	parms.add(PARM_F12);
	parms.add(PARM_F13);
	parms.add(PARM_F14);
	parms.add(PARM_F1_NAME);
	parms.add(PARM_F2_NAME);
	parms.add(PARM_F3_NAME);
	parms.add(PARM_F7_NAME);
	parms.add(PARM_F9_NAME);
	parms.add(PARM_F10_NAME);
	parms.add(PARM_F11_NAME);
	parms.add(PARM_F12_NAME);
	parms.add(PARM_F13_NAME);
	parms.add(PARM_F14_NAME);    
	parms.add(PARM_UNITNAME);
	parms.add(PARM_SEND_SNMP_CONFIGURATION);
	parms.add(PARM_SEND_SNMP_COMMUNITY_STRING);
	parms.add(PARM_SNMP_COMMUNITY_STRING);
	parms.add(PARM_SEND_SNMP_TRAP_ADDRESS);
	parms.add(PARM_SNMP_TRAP_ADDRESS);
	parms.add(PARM_SEND_SNMP_TRAP_PORT);
	parms.add(PARM_SNMP_TRAP_PORT);
	parms.add(PARM_SEND_SNMP_MANAGER_ADDRESS);
	parms.add(PARM_SNMP_MANAGER_ADDRESS);
	parms.add(PARM_SEND_SNMP_SYSTEM_CONTACT);
	parms.add(PARM_SNMP_SYSTEM_CONTACT);
	parms.add(PARM_SEND_ALARM_THRESHOLD_LIST);
	parms.add(PARM_INPUT_VOLTAGE_LOWER);
	parms.add(PARM_INPUT_VOLTAGE_UPPER);
	parms.add(PARM_INTERNAL_TEMP_LOWER);
	parms.add(PARM_INTERNAL_TEMP_UPPER);
	parms.add(PARM_INPUT_CURRENT_LOWER);
	parms.add(PARM_INPUT_CURRENT_UPPER);
	parms.add(PARM_INPUT_POWER_LOWER);
	parms.add(PARM_INPUT_POWER_UPPER);
	parms.add(PARM_DOWNLOAD_WHAT);
	parms.add(PARM_CODE_FILENAME);
	parms.add(PARM_FILENAME);
	parms.add(PARM_MAKEDEFAULT);
	parms.add(PARM_RESETBTSCODE);
	parms.add(PARM_RESETBTS);
	parms.add(PARM_CERT_FILENAME);
	parms.add(PARM_RESETBTSCERT);
	parms.add(PARM_CRL_FILENAME);
	parms.add(PARM_RESETBTSCRL);
	parms.add(PARM_SWITCH_BACKHAUL);
	parms.add(PARM_SWITCH_TRX);
	parms.add(PARM_RESET_SWITCH);

	// initialise logging
	logger = Logger.getLogger("com.dalrevia.btsinstaller.BtsDatabase");

	// Holds every BTS configuration made by createBts, including an unknown one, in creation
	// order. The default configuration is kept separately and is not in this list.
	btsList = new Vector();
        
	// The dirty field starts false, so this call changes nothing and sends no notification.
	setDirty(false);

	btsDefault = new BtsConfiguration(logger,
					  this);
	// The database hears changes on the default. createBts later registers each BTS as a listener
	// of this same default object.
	btsDefault.addBtsConfigurationListener(this);

	// The pool is shared with the caller. loadIpAddressPool clears and refills it, and
	// saveIpAddressPool reads it back.
	this.pool = pool;
	this.timeouts = timeouts;
    }

    // loading
    public void loadDatabase(String filename) throws FileNotFoundException, IOException, ConfigFileParserException {

        // Existing BTSs are removed, and listeners are told, before the file is read. If parsing
        // then fails, the list stays empty while the previous default configuration is kept.
        clearContent();
	// disable updates
	loading = true;
	// The finally block resets loading even when loading throws, so a failed load does not leave
	// dirty updates disabled.
	try {

	// Parses the whole file into cached sections first. Any structural error therefore throws
	// before any configuration is built.
	loadConfigurationFileCache(filename);

	// The old default stops reporting to this database before it is replaced. BTSs created from
	// here on attach to the new default.
	if(btsDefault != null) {
	    btsDefault.removeBtsConfigurationListener(this);
	}
	// load the defaults
	btsDefault = new BtsConfiguration(logger,
					  this);
	btsDefault.addBtsConfigurationListener(this);
	// With no Default section in the file, the default stays a fresh configuration with nothing
	// set.
	if(defaultSection != null) {
	    loadSection(defaultSection,
			btsDefault,
			filename);
	}

	// load setups for the BTS
	for(Iterator i = btsSections.iterator(); i.hasNext();) {
	    // createBts adds the BTS to the list, wires its listeners and sends btsAdded. Its
	    // setDirty(true) has no effect because loading is set.
	    ConfigFileSection section = (ConfigFileSection)i.next();
	    // create the BTS within a clean state
	    BtsConfiguration bts = createBts();
	    loadSection(section,
			bts,
			filename);
	    // setClean runs after the section is applied, so the values just loaded are not treated as
	    // edits.
	    bts.setClean();
	}
	
	// load setups for unknown BTSs
	if(unknownBtsSection != null) {
	    // create the BTS within a clean state
	    BtsConfiguration bts = createBts();
	    loadSection(unknownBtsSection,
			bts,
			filename);
	    // The file parser rejects files that hold both BTS sections and an unknownBts section, so
	    // this entry is the only BTS such a file loads. saveDatabase does not write it back, and
	    // the lookup by MAC address uses it as a catch-all.
	    bts.setUnknown();
	    bts.setClean();
	}
	
	// read the DHCP address pool
	loadIpAddressPool(filename);
	
	} finally {
	// enable updates
	loading = false;
	}

	// Runs after loading has been cleared. If the database was dirty before the load, this clears
	// the flag and notifies listeners; otherwise it does nothing.
	setDirty(false);
    }
    
    /**
     * Splits the file into raw sections without interpreting parameters. Lines before the first
     * header go to the comment section, and each header collects the lines up to the next header.
     * The checks below allow at most one Default and at most one Pool section, both without a
     * value. BTS headers must carry a location, and BTS and unknownBts sections must not appear
     * together.
     */
    private void loadConfigurationFileCache(String filename) throws FileNotFoundException,
								    IOException,
								    ConfigFileParserException
    {
	commentSection = null;
	defaultSection = null;
	poolSection = null;
	btsSections = new Vector();
	unknownBtsSection = null;

	// Inside loadDatabase this call does nothing because loading is set. When called from
	// saveDatabase it clears the dirty flag and notifies listeners.
	setDirty(false);

	ConfigFileParser parser = new ConfigFileParser(filename);
	try {

	ConfigFileLine line;

	// read any comment lines at the start of the database file
	commentSection = new ConfigFileSection(null);
	line = parser.parseNextLine();
	while((line != null) && (line.getSection() == null)) {
	    commentSection.addLine(line);
	    line = parser.parseNextLine();
	}
	
	// Each branch consumes its header and every following line up to the next header. So at the
	// top of the loop, line is always an unprocessed section header, or null at end of file.
	while(line != null)
        {
	    if("default".equalsIgnoreCase(line.getSection())) {
		// only one [*Default*] section permitted
		if(defaultSection != null) {
		    throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - multiple [Default] sections found");
		}
		// [*Default*] section must not have a value
		if(line.getValue() != null) {
		    throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - [Default] section must not have a location, but '" + line.getValue() + "' found");
		}
		// create it and populate
		defaultSection = new ConfigFileSection(line);
		line = parser.parseNextLine();
		while((line != null) && (line.getSection() == null)) {
		    defaultSection.addLine(line);
		    line = parser.parseNextLine();
		}
	    } else if("bts".equalsIgnoreCase(line.getSection())) {
		if(line.getValue() == null) {
		    throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - BTS section header must contain a location string");
		}
		// Together with the test in the unknownBts branch, this rejects a mix of BTS and
		// unknownBts sections, whichever of the two comes first.
		if(unknownBtsSection != null) {
		    throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - BTS sections may not be present in the same configuration file as an uknownBts section");
		}
		ConfigFileSection btsSection = new ConfigFileSection(line);
		line = parser.parseNextLine();
		while((line != null) && (line.getSection() == null)) {
		    btsSection.addLine(line);
		    line = parser.parseNextLine();
		}
		btsSections.add(btsSection);
	    } else if("pool".equalsIgnoreCase(line.getSection())) {
		if(poolSection != null) {
		    throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - multiple [Pool] sections found");
		}
		// [Pool] section must not have a value
		if(line.getValue() != null) {
		    throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - [Pool] section must not have a value, but '" + line.getValue() + "' found");
		}
		poolSection = new ConfigFileSection(line);
		line = parser.parseNextLine();
		while((line != null) && (line.getSection() == null)) {
		    poolSection.addLine(line);
		    line = parser.parseNextLine();
		}
	    } else if("unknownbts".equalsIgnoreCase(line.getSection())) {
		if(line.getValue() != null) {
		    throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - unknownBts section header must not contain a location string");
		}
		if(!btsSections.isEmpty()) {
		    throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - unknownBts section may not be present in the same configuration file as BTS sections");
		}
		unknownBtsSection = new ConfigFileSection(line);
		line = parser.parseNextLine();
		while((line != null) && (line.getSection() == null)) {
		    unknownBtsSection.addLine(line);
		    line = parser.parseNextLine();
		}
	    } else {
		// Any other section name aborts the whole load with the line number.
		throw new ConfigFileParserException("File " + filename + ": line " + line.getLineNumber() + " - section '" + line.getSection() + "' not recognised");
	    }
	}

	} finally {
	// The parser is closed whether parsing finishes or throws.
	parser.close();
	}
    }

    private void loadSection(ConfigFileSection section,
			     BtsConfiguration bts,
			     String filename) throws ConfigFileParserException
    {
	// The header value, the location given on a BTS header, becomes ATTR_LOCATION. Default and
	// unknownBts headers are required to have no value, so no location is set for them.
	if(section.getSection().getValue() != null) {
	    bts.setAttributeWanted(BtsConfiguration.AttributeKey.ATTR_LOCATION,
				   section.getSection().getValue());
	}
	Collection parameters = section.getParameters();
	for(Iterator j = parameters.iterator(); j.hasNext();) {
	    ConfigFileLine line = (ConfigFileLine)j.next();
	    // Range lines are only meaningful in the Pool section.
	    if(line.getRange() != null) {
		throw new ConfigFileParserException("File " + filename
						    + ": line " + line.getLineNumber()
						    + " - lines with a range of values separated by '-' are not valid in this section");
	    }
	    String parameter = line.getParameter();
	    // Lines without a parameter, such as comment-only or blank lines, are passed over.
	    if(parameter != null) {
		// Lookup ignores case, so "dhcp" in the file matches the DHCP entry.
		Parm parm = parms.findParm(parameter);
		if(parm == null) {
		    throw new ConfigFileParserException("File " + filename
							+ ": line " + line.getLineNumber()
							+ " - parameter '" + parameter + "' not recognised");
		}
		// process the value against the named parameter
		try {
		    // parm.value is a getter name such as getValueBoolean. Calling it on the line converts
		    // the line's value text, and primitive results come back boxed, for example a Boolean.
		    // That object is stored as the wanted attribute under parm.key.
		    Class lineClass = line.getClass();
		    Method getMethod = lineClass.getMethod(parm.value);
		    bts.setAttributeWanted(parm.key,
					   getMethod.invoke(line));
		} catch(InvocationTargetException e) {
		    throw new ConfigFileParserException("File " + filename
							+ ": " + e.getCause().getMessage());
		} catch(Exception e) {
		    throw new ConfigFileParserException("File " + filename
							+ ": line " + line.getLineNumber()
							+ " - parameter '" + parameter + "' could not be processed: " + e.getMessage());
		}
	    }
	}
    }

    /**
     * The pool is cleared first even when there is no Pool section, so loading a file without one
     * leaves the pool empty.
     */
    private void loadIpAddressPool(String filename) throws ConfigFileParserException {

	pool.clear();

	if(poolSection != null) {
	    Collection parameters = poolSection.getParameters();
	    for(Iterator i = parameters.iterator(); i.hasNext();) {
		ConfigFileLine line = (ConfigFileLine)i.next();
		// Pool lines hold either a bare address, which is parsed as the parameter with no value,
		// or a range, where the range part is the start and the value is the end. A parameter with
		// an equals-separated value is rejected.
		if((line.getParameter() != null) && (line.getValue() != null)) {
		    throw new ConfigFileParserException("File " + filename
							+ ": line " + line.getLineNumber()
							+ " - parameters and values separated by '=' are not permitted in this section");
		}
		// Only a parameter or a range adds to the pool. Lines with neither, such as comment lines,
		// add nothing.
		if(line.getParameter() != null) {
		    try {
			pool.addIpAddress(line.getParameterIpAddress());
		    } catch(IpAddressPoolException e) {
			// Errors from the pool are rethrown with the file name and line number so the user can
			// find the bad entry.
			throw new ConfigFileParserException("File " + filename
							    + ": line " + line.getLineNumber()
							    + " - " + e.getMessage());
		    }
		} else if(line.getRange() != null) {
		    try {
			pool.addRange(line.getRangeIpAddress(),
				      line.getValueIpAddress());
		    } catch(IpAddressPoolException e) {
			throw new ConfigFileParserException("File " + filename
							    + ": line " + line.getLineNumber()
							    + " - " + e.getMessage());
		    }
		}
	    }
	}
    }

    // saving
    public void saveDatabase(String filename) throws IOException, ConfigFileParserException{
        
	// FileWriter replaces any existing file. The output order is comments, then Default, then
	// Pool, then each BTS in list order.
	BufferedWriter writer = new BufferedWriter(new FileWriter(filename));

	// write the comments
	saveComments(writer);

	// write the defaults
	saveBtsConfiguration(writer,
			     defaultSection,
			     btsDefault);

	// write the address pool
	saveIpAddressPool(writer);

	// The BTS list is in creation order, so BTSs are written in the order they were loaded,
	// followed by those added later.
	for(Iterator i = btsList.iterator(); i.hasNext();) {
	    BtsConfiguration bts = (BtsConfiguration)i.next();
	    // find the matching section
	    ConfigFileSection section = null;
	    // The cached section is matched by exact, case-sensitive equality of the location with the
	    // original header value. When none matches, section stays null and saveBtsConfiguration
	    // writes every set parameter through its append pass.
	    for(Iterator j = btsSections.iterator(); j.hasNext();) {
		ConfigFileSection candidate = (ConfigFileSection)j.next();
		if(bts.getLocation().equals(candidate.getSection().getValue())) {
		    section = candidate;
		    break;
		}
	    }
	    // write the data
	    if(!bts.isUnknown()) {
		saveBtsConfiguration(writer,
				     section,
				     bts);
	    }
	}

	writer.close();

	// need to read the file back in, to synchronise the cache with the file version
	loadConfigurationFileCache(filename);
    }

    /**
     * Writes only the comment text of each cached leading line, verbatim, one line each. A cached
     * line with no comment becomes an empty line.
     */
    private void saveComments(BufferedWriter writer) throws IOException {
	if(commentSection != null) {
	    Collection parameters = commentSection.getParameters();
	    if(parameters != null) {
		for(Iterator i = parameters.iterator(); i.hasNext();) {
		    String comment = ((ConfigFileLine)i.next()).getComment();

		    if(comment != null) {
			writer.write(comment);
		    }
		    writer.newLine();
		}
	    }
	}
    }

    /**
     * The header is "[ Default ]" for the default, or "[ BTS : location ]" otherwise, followed by
     * the original header comment if there is one. The cached lines are then rewritten in order,
     * and any set parameters not yet written are appended.
     */
    private void saveBtsConfiguration(BufferedWriter writer,
				      ConfigFileSection section,
				      BtsConfiguration bts)
	throws IOException
    {
	// write out the section header, with any comment
	writer.write("[ ");
	// This is an identity comparison, so only the current default object gets the Default header.
	if(bts == btsDefault) {
	    writer.write("Default");
	} else {
	    writer.write("BTS : ");
	    writer.write(bts.getLocation());
	}
	writer.write(" ]");
	if(section != null) {
	    String comment = section.getSection().getComment();
	    if(comment != null) {
		writer.write(" ");
		writer.write(comment);
	    }
	}
	writer.newLine();

	// parameters that we've seen in the original file
	Parms done = new Parms();

	// write the parameters which were in the original file,
	// in the order they were in the original file, with any comment
	if(section != null) {
	    Collection parameters = section.getParameters();
	    if(parameters != null) {
		for(Iterator i = parameters.iterator(); i.hasNext();) {
		    ConfigFileLine line = (ConfigFileLine)i.next();
		    String parmName = line.getParameter();
		    // Tracks the output column so the equals sign and the comment can be padded to
		    // POSN_EQUALS and POSN_COMMENT.
		    int lineLength = 0;
		    if(parmName != null) {
			Parm parm = parms.findParm(parmName);
			if(parm != null) {
			    // write the parameter and value, if set
			    try {
				// TODO - possibly implement get on a per Parm basis,
				// for parameters which don't fit neatly into the 'saveAttribute' style
				Object value = bts.getAttributeWantedExplicit(parm.key);

				// attributes which are not set are not written
				if(value == null) {
				    // continue also skips the comment write and newLine below, so the whole
				    // original line, including its comment, is left out of the output.
				    continue;
				}

				writer.write(parm.name);
				lineLength += parm.name.length();
				
				// padTo writes spaces until the column reaches POSN_EQUALS. For "DHCP" (4
				// characters) it writes 13 spaces, so "=" lands in column 17. A name of 17 or more
				// characters gets a single space instead.
				padTo(writer, lineLength, POSN_EQUALS);
				if(lineLength < POSN_EQUALS) {
				    lineLength = POSN_EQUALS;
				}
				writer.write("= ");
				writer.write(value.toString());
				// The column advances by the width of "= " plus the value text. For example, 17 +
				// 2 + 4 for "true" gives 23, so padding to POSN_COMMENT then adds 20 spaces.
				lineLength += 2 + value.toString().length();

				// Padding is written only when a comment will follow, which avoids trailing spaces
				// on the line.
				if(line.getComment() != null) {
				    padTo(writer, lineLength, POSN_COMMENT);
				}
			    } catch(Exception e) {
				// this should never happen
				e.printStackTrace();
			    }
			    // add the parm to the list of those we've done, but use
			    // the canonical version for comparisons.
			    if(parm.canonical == null) {
				done.add(parm);
			    } else {
				done.add(parm.canonical);
			    }
			}
		    }

		    // write any comment
		    if(line.getComment() != null) {
			writer.write(line.getComment());
		    }

		    writer.newLine();
		}
	    }
	}


	// write any parameters which weren't in the file
	boolean anyNewOnes = false;
	// The append pass runs over every registered Parm in registration order. It writes only
	// canonical entries (canonical == null) that were not already done, which means aliases are
	// never appended.
	for(Iterator i = parms.iterator(); i.hasNext();) {
	    Parm parm = (Parm)i.next();

	    // We want to write parameters which are either a) new b) the canonical
	    // part of a pair
	    if((done.findParm(parm.name) == null) && (parm.canonical == null)) {
		// write the parameter and value, if set
		try {
		    Object value = bts.getAttributeWantedExplicit(parm.key);

		    // attributes which are not set are not written
		    if(value == null) {
			continue;
		    }

		    writer.write(parm.name);
		
		    // No comment follows an appended line, so the column does not need tracking after the
		    // value.
		    padTo(writer, parm.name.length(), POSN_EQUALS);
		    writer.write("= ");
		    writer.write(value.toString());
		
		    writer.newLine();

		    anyNewOnes = true;
		} catch(Exception e) {
		    // this should never happen
		    e.printStackTrace();
		}
	    }
	}
	
	// put in a blank line to leave room for clarity
	if(anyNewOnes) {
	    // The blank line separates the appended parameters from the next section header.
	    writer.newLine();
	}

	// setClean runs after every save of this configuration, whatever was written.
	bts.setClean();
    }

    /**
     * Writes the pool as runs of addresses. Original lines whose start address still begins a run
     * are rewritten in their old order with their comments, and the remaining runs are appended
     * afterwards.
     */
    private void saveIpAddressPool(BufferedWriter writer) throws IOException {
	// Runs are found in the order getList returns the leases. Each address either extends the
	// current run or closes it and starts a new one.
	List ipAddressList = pool.getList();
	// if the pool is empty, don't write anything out
	if(ipAddressList.isEmpty()) {
	    // With an empty pool no [Pool] section is written, and the original section's comments are
	    // dropped with it.
	    return;
	}

	// create a new [Pool] section
	writer.write("[ Pool ]");
	if(poolSection != null) {
	    String comment = poolSection.getSection().getComment();
	    if(comment != null) {
		writer.write(" ");
		writer.write(comment);
	    }
	}
	writer.newLine();

	// build the pool into distinct ranges
	Vector ranges = new Vector();
	IpAddress startOfRange = null;
	IpAddress previous = null;
	for(Iterator i = ipAddressList.iterator(); i.hasNext();) {
	    IpAddress current = ((IpAddressPool.Lease)i.next()).getIpAddress();
	    // The first lease opens the first run.
	    if(startOfRange == null) {
		startOfRange = current;
	    } else {
		try {
		    // An address continues the run only when it equals new IpAddress(previous, 1).
		    // Otherwise the run from startOfRange to previous is stored and a new run begins at
		    // this address.
		    if(!current.equals(new IpAddress(previous, 1))) {
			ranges.add(new Range(startOfRange, previous));
			startOfRange = current;
		    }
		} catch(Exception e) {
		    // ignore, this should'nt happen
		}
	    }
	    previous = current;
	}
	// Closes the last run. Because the list is non-empty here, startOfRange and previous are both
	// set.
	ranges.add(new Range(startOfRange, previous));

	// Original pool lines are replayed in file order so that their comments stay next to their
	// addresses.
	if(poolSection != null) {
	    Collection parameters = poolSection.getParameters();
	    // write any parameters which were in the file, in the order
	    // they were in the original file, with any comment
	    for(Iterator i = parameters.iterator(); i.hasNext();) {
		ConfigFileLine line = (ConfigFileLine)i.next();
		String parmName = line.getParameter();
		String range = line.getRange();
		String comment = line.getComment();
		// lines with neither an address nor a range
		if((parmName == null) && (range == null)) {
		    // write any comment
		    if(comment != null) {
			writer.write(line.getComment());
		    }
		    writer.newLine();
		    continue;
		} else {
		    // A cached line is rewritten only if some current run starts at the address that line
		    // began with. A line whose start no longer begins a run produces no output. A matched
		    // run is removed so the append loop below does not write it again.
		    for(Iterator j = ranges.iterator(); j.hasNext();) {
			Range test = (Range)j.next();
			// previous entries are only replaced
			// when their start address matches
			if(((parmName != null)
			    && parmName.equals(test.start.toString()))
			   || ((range != null)
			       && range.equals(test.start.toString())))
			{
			    int lineLength = test.start.toString().length();
			    writer.write(test.start.toString());
			    // A run of one address is written as just that address. A longer run has its start
			    // padded to POSN_EQUALS, then "- " and the end address. For example, an
			    // 8-character start is followed by 9 spaces.
			    if(!test.end.equals(test.start)) {
				padTo(writer, lineLength, POSN_EQUALS);
				// If we've spilled over the tab point, just put one space
				if(lineLength < POSN_EQUALS) {
				    lineLength = POSN_EQUALS;
				}
				writer.write("- ");
				writer.write(test.end.toString());
				lineLength += 2 + test.end.toString().length();
			    }

			    // write any comment
			    if(comment != null) {
				// Moves the comment to POSN_COMMENT, working from the column reached after the
				// range text.
				padTo(writer, lineLength, POSN_COMMENT);
				writer.write(comment);
			    }

			    writer.newLine();
			    j.remove();
			}
		    }
		}
	    }
	}

	// write any new ranges
	boolean anyNewOnes = false;
	// The runs left here matched no original line. They are appended without comments, followed by
	// one blank line.
	for(Iterator i = ranges.iterator(); i.hasNext();) {
	    Range test = (Range)i.next();

	    int lineLength = test.start.toString().length();
	    writer.write(test.start.toString());
	    if(!test.end.equals(test.start)) {
		padTo(writer, lineLength, POSN_EQUALS);
		// If we've spilled over the tab point, just put one space
		if(lineLength < POSN_EQUALS) {
		    lineLength = POSN_EQUALS;
		}
		writer.write("- ");
		writer.write(test.end.toString());
		lineLength += 2 + test.end.toString().length();
	    }

	    writer.newLine();
	    anyNewOnes = true;
	}
	if(anyNewOnes) {
	    // put in a blank line to leave room for clarity
	    writer.newLine();
	}
    }

    // always writes at least one space
    private void padTo(BufferedWriter writer,
		       int at,
		       int to) throws IOException
    {
	// Each pass writes one space and advances at, stopping once at reaches to. With at 4 and to 17
	// that writes 13 spaces; with at 20 and to 17 it writes one.
	do {
	    writer.write(" ");
	} while(to > ++at);
    }

    // end of loading/saving

    // management of BTSs
    public boolean isEmpty() {
	// Counts only the BTS list. The default is never in it, but an unknown BTS is.
	return btsList.isEmpty();
    }
    

    /**
     * Returns a new, empty configuration that is already in the list and wired both ways: this
     * database listens to it, and it listens to the default. Listeners receive btsAdded before it
     * is returned, so a caller fills in its attributes only after that notification.
     */
    public BtsConfiguration createBts() {
	BtsConfiguration result = new BtsConfiguration(logger,
						       this);
	// add it first, so that it can receive any changes which
	// occur after it is grafted on
	btsList.add(result);
	// listen for changes on it
	result.addBtsConfigurationListener(this);
	// graft the default on to it
	btsDefault.addBtsConfigurationListener(result);
	// Has no effect while loading is set, so BTSs created by loadDatabase do not mark the database
	// dirty.
	setDirty(true);
	notifyAdded(result);
	return result;
    }
    
    /**
     * Undoes the wiring done by createBts, then notifies and marks dirty. Removing a BTS that is
     * not in the list is not detected, and listeners are still told it was removed.
     */
    public void deleteBts(BtsConfiguration bts) {
	btsList.remove(bts);
	bts.removeBtsConfigurationListener(this);
	btsDefault.removeBtsConfigurationListener(bts);
        notifyRemoved(bts);
	setDirty(true);
    }

    /**
     * Listeners hear btsRemoved before each BTS is unwired. Removal goes through the iterator,
     * because removing from btsList directly during the loop would make the iterator fail. The
     * dirty flag is not changed here.
     */
    private void clearContent() {
        // Remove all BTS configs..
        for (Iterator i = btsList.iterator(); i.hasNext();) {
            BtsConfiguration bts = (BtsConfiguration) i.next();
            
            notifyRemoved(bts);
	    bts.removeBtsConfigurationListener(this);
	    btsDefault.removeBtsConfigurationListener(bts);
            i.remove();

        }
    }

    /**
     * Returns the first BTS in list order whose MAC address equals macAddress, or null if none
     * does. An unknown BTS is given the incoming MAC as soon as the search reaches it, so it
     * matches any address not claimed by an earlier entry. macAddress must not be null, since
     * equals is called on it.
     */
    public BtsConfiguration getBtsConfiguration(MacAddress macAddress) {
	BtsConfiguration result = null;
	// look for a matching mac address
        for(Iterator i = btsList.iterator(); i.hasNext();) {
	    BtsConfiguration btsConfig = (BtsConfiguration)i.next();
	    // if the BTS is unknown, set the mac address
	    if(btsConfig.isUnknown()) {
		btsConfig.setMacAddress(macAddress);
	    }
	    if(macAddress.equals(btsConfig.getMacAddress())) {
		result = btsConfig;
		break;
	    }
	}
	return result;
    }

    /**
     * Matching ignores case. A BTS with no location never matches, because equalsIgnoreCase
     * returns false for null, and location itself must not be null.
     */
    public BtsConfiguration getBtsConfiguration(String location) {
	BtsConfiguration result = null;
	// look for a matching location
        for(Iterator i = btsList.iterator(); i.hasNext();) {
	    BtsConfiguration btsConfig = (BtsConfiguration)i.next();
	    if(location.equalsIgnoreCase(btsConfig.getLocation())) {
		result = btsConfig;
		break;
	    }
	}
	return result;
    }

    /**
     * loadDatabase replaces this object, so a reference obtained before a load no longer belongs
     * to the database afterwards.
     */
    public BtsConfiguration getDefaultConfiguration() {
	return(btsDefault);
    }

    /**
     * Returns the first BTS marked unknown, or null when there is none.
     */
    public BtsConfiguration getUnknownBtsConfiguration() {
	BtsConfiguration result = null;
	// look for the unknown BTS
        for(Iterator i = btsList.iterator(); i.hasNext();) {
	    BtsConfiguration btsConfig = (BtsConfiguration)i.next();
	    if(btsConfig.isUnknown()) {
		result = btsConfig;
		break;
	    }
	}
	return result;	
    }

    // listener registry
    private Vector btsDatabaseListeners = new Vector();
    /**
     * Registration and the snapshot in the notify methods lock the same monitor, so a listener
     * added or removed during delivery only affects later events.
     */
    public synchronized void addBtsDatabaseListener(BtsDatabaseListener l) {
        btsDatabaseListeners.addElement(l);
    }

    public synchronized void removeBtsDatabaseListener(BtsDatabaseListener l){
        btsDatabaseListeners.removeElement(l);
    }

    protected void notifyAdded(BtsConfiguration bts) {
	BtsDatabaseEvent h = new BtsDatabaseEvent(this,
						  bts);
	Vector l;
	synchronized(this) {
	    // Callbacks run on a copy taken under the lock, outside it, so a listener may register or
	    // unregister from inside its callback.
	    l = (Vector) btsDatabaseListeners.clone();
	}
	for(int i = 0; i < l.size(); i++) {
	    BtsDatabaseListener bdl = (BtsDatabaseListener) l.elementAt(i);
	    bdl.btsAdded(h);
	}
    }

    protected void notifyRemoved(BtsConfiguration bts) {
    	BtsDatabaseEvent h = new BtsDatabaseEvent(this,
						  bts);
        Vector l;
        synchronized(this) {
            l = (Vector) btsDatabaseListeners.clone();
        }
        for (int i = 0; i < l.size(); i++) {
            BtsDatabaseListener bdl = (BtsDatabaseListener)l.elementAt(i);
            bdl.btsRemoved(h);
        }
    }

    /**
     * A dirty event carries no BTS. Listeners read the new state through isDirty.
     */
    protected void notifyDirty() {
	BtsDatabaseEvent h = new BtsDatabaseEvent(this,
						  null);
	Vector l;
	synchronized(this) {
	    l = (Vector) btsDatabaseListeners.clone();
	}
	for(int i = 0; i < l.size(); i++) {
	    BtsDatabaseListener bdl = (BtsDatabaseListener) l.elementAt(i);
	    bdl.databaseDirty(h);
	}
    }

    // properties
    public void setDirty(boolean dirty) {
	// we only notify listeners if updates are not disabled,
	// to limit the number of notifications
	if(!loading && (this.dirty != dirty)) {
	    // Both the stored value and the notification are skipped while loading. Changes made
	    // during a load are therefore not recorded, and repeated calls with the same value send
	    // nothing.
	    this.dirty = dirty;
	    notifyDirty();
	}
    }

    public boolean isDirty() {
	return dirty;
    }

    // BtsConfigurationListener implementation
    public void btsChanged(BtsConfigurationEvent e) {
	// The flag is only ever raised here. It is cleared through setDirty(false) in loadDatabase, or
	// by the cache reload after a save.
	BtsConfiguration bts = e.getBts();
	if(bts.isDirty())
        {
	    setDirty(true);
        }
    }

    public File getSdpDirectory() {
	return sdpDirectory;
    }

    public void setSdpDirectory(File directory) {
	sdpDirectory = directory;
    }

    public File getCertDirectory() {
	return certDirectory;
    }

    public void setCertDirectory(File directory) {
	certDirectory = directory;
    }

    public File getCrlDirectory() {
	return crlDirectory;
    }

    public void setCrlDirectory(File directory) {
	crlDirectory = directory;
    }    
    
    public Iterator iterator() {
	// Returns the live Vector iterator. Calling createBts or deleteBts while iterating makes it
	// fail on the next step.
	return btsList.iterator();
    }

    public Timeouts getTimeouts(){
    	return timeouts;
    }

    /**
     * @param proxyConfiguration the proxyConfiguration to set
     */
    public void setProxyConfiguration(ProxyConfiguration proxyConfiguration) {
        this.proxyConfiguration = proxyConfiguration;
    }

    /**
     * @return the proxyConfiguration
     */
    public ProxyConfiguration getProxyConfiguration() {
        return proxyConfiguration;
    }

    /**
     * @param sslConfiguration the sslConfiguration to set
     */
    public void setSslConfiguration(SslConfiguration sslConfiguration) {
        this.sslConfiguration = sslConfiguration;
    }

    /**
     * @return the sslConfiguration
     */
    public SslConfiguration getSslConfiguration() {
        return sslConfiguration;
    }

    // private 
    private static final class Range {
	/**
	 * The range is inclusive: start and end are both addresses in the pool, and they are equal for
	 * a single address.
	 */
	Range(IpAddress start, IpAddress end) {
	    this.start = start;
	    this.end = end;
	}
	IpAddress start;
	IpAddress end;
    }


    /**
     * true means the configurations differ from the last file loaded or saved.
     */
    private boolean dirty = false;
    /**
     * Set only while loadDatabase runs. It makes setDirty ignore every call.
     */
    private boolean loading = false;
    private IpAddressPool pool;
    private Logger logger;
    private ProxyConfiguration proxyConfiguration = new ProxyConfiguration();
    private SslConfiguration sslConfiguration = new SslConfiguration();

    /**
     * These cached sections describe the file most recently parsed. Saving uses them to keep the
     * original line order and comments.
     */
    private ConfigFileSection commentSection = null;
    private ConfigFileSection defaultSection = null;
    private ConfigFileSection poolSection = null;
    private Vector btsSections = new Vector();
    private ConfigFileSection unknownBtsSection = null;

    private Timeouts timeouts = null;

    private File sdpDirectory = null;

    private File certDirectory = null;

    private File crlDirectory = null;

    /**
     * Describes one file parameter. value holds the name of a ConfigFileLine getter, not a value.
     * When canonical is non-null, this entry is an alias of that Parm and shares its attribute
     * key.
     */
    static class Parm {
	Parm(String name,
	     Parm canonical,
	     Class type,
	     String value,
	     BtsConfiguration.AttributeKey key)
	{
	    this.name = name;
	    this.canonical = canonical;
	    this.type = type;
	    this.value = value;
	    this.key = key;
	}
	Parm(String name,
	     Parm canonical,
	     String className,
	     String value,
	     BtsConfiguration.AttributeKey key) throws ClassNotFoundException
	{
	    this.name = name;
	    this.canonical = canonical;
	    // Throws ClassNotFoundException if the named class cannot be loaded, which is why the
	    // constructor table is wrapped in a try.
	    this.type = Class.forName(className);
	    this.value = value;
	    this.key = key;
	}
	String name;
	Parm canonical;
	Class type;
	String value;
	BtsConfiguration.AttributeKey key;
    }

    Parms parms;

    private static final class Parms extends Vector {
	/**
	 * A linear, case-insensitive search that returns the first match, or null. A null name also
	 * yields null, because equalsIgnoreCase returns false for it.
	 */
	Parm findParm(String name)
        {
	    Parm result = null;
	    for(Iterator i = iterator(); i.hasNext();) {
		Parm parm = (Parm)i.next();
		if(parm.name.equalsIgnoreCase(name)) {
		    result = parm;
		    break;
		}
	    }
	    return result;	    
	}
    }

    /**
     * These are static but assigned by the constructor, so each new BtsDatabase replaces them with
     * fresh Parm objects.
     */
    private static Parm PARM_DHCP;
    private static Parm PARM_CONFIGURE_UNITID;
    private static Parm PARM_NVRAM;
    private static Parm PARM_DOWNLOAD;
    private static Parm PARM_SEND_PRIMARYOMLCONFIG;
    private static Parm PARM_SEND_SECONDARYOMLCONFIG;
    private static Parm PARM_SEND_LOCATION;
    private static Parm PARM_SEND_NVCONFIGFLAGS;
    private static Parm PARM_SEND_UNITNAME;
    private static Parm PARM_UNITID;
    private static Parm PARM_NEWUNITID;
    private static Parm PARM_RESETBTSUNITID;
    private static Parm PARM_IPADDRESS;
    private static Parm PARM_IPLEASETIME;
    private static Parm PARM_MACADDRESS;
    private static Parm PARM_ROUTER;
    private static Parm PARM_SUBNETMASK;
    private static Parm PARM_PRIMARYOMLLISTLENGTH;
    private static Parm PARM_PRIMARYOMLIPADDRESS;
    private static Parm PARM_PRIMARYOMLTCPPORT;
    private static Parm PARM_PRIMARYOMLIPADDRESS2;
    private static Parm PARM_PRIMARYOMLTCPPORT2;
    private static Parm PARM_SENDPRIMARYOMLFBTIMEOUT;
    private static Parm PARM_PRIMARYOMLFBTIMEOUT;
    private static Parm PARM_SECONDARYOMLIPADDRESS;
    private static Parm PARM_F1;
    private static Parm PARM_F2;
    private static Parm PARM_F3;
    private static Parm PARM_F7;
    private static Parm PARM_F9;
    private static Parm PARM_F10;
    private static Parm PARM_F11;
    private static Parm PARM_F12;
    private static Parm PARM_F13;
    private static Parm PARM_F14;
    private static Parm PARM_F1_NAME;
    private static Parm PARM_F2_NAME;
    private static Parm PARM_F3_NAME;
    private static Parm PARM_F7_NAME;
    private static Parm PARM_F9_NAME;
    private static Parm PARM_F10_NAME;
    private static Parm PARM_F11_NAME;
    private static Parm PARM_F12_NAME;
    private static Parm PARM_F13_NAME;
    private static Parm PARM_F14_NAME;
    private static Parm PARM_UNITNAME;
    private static Parm PARM_SEND_SNMP_CONFIGURATION;
    private static Parm PARM_SEND_SNMP_COMMUNITY_STRING;
    private static Parm PARM_SNMP_COMMUNITY_STRING;
    private static Parm PARM_SEND_SNMP_TRAP_ADDRESS;
    private static Parm PARM_SNMP_TRAP_ADDRESS;
    private static Parm PARM_SEND_SNMP_TRAP_PORT;
    private static Parm PARM_SNMP_TRAP_PORT;
    private static Parm PARM_SEND_SNMP_MANAGER_ADDRESS;
    private static Parm PARM_SNMP_MANAGER_ADDRESS;
    private static Parm PARM_SEND_SNMP_SYSTEM_CONTACT;
    private static Parm PARM_SNMP_SYSTEM_CONTACT;
    private static Parm PARM_SEND_ALARM_THRESHOLD_LIST;
    private static Parm PARM_INPUT_VOLTAGE_LOWER;
    private static Parm PARM_INPUT_VOLTAGE_UPPER;
    private static Parm PARM_INTERNAL_TEMP_LOWER;
    private static Parm PARM_INTERNAL_TEMP_UPPER;
    private static Parm PARM_INPUT_CURRENT_LOWER;
    private static Parm PARM_INPUT_CURRENT_UPPER;
    private static Parm PARM_INPUT_POWER_LOWER;
    private static Parm PARM_INPUT_POWER_UPPER;
    private static Parm PARM_DOWNLOAD_WHAT;
    private static Parm PARM_FILENAME;
    private static Parm PARM_CODE_FILENAME;
    private static Parm PARM_MAKEDEFAULT;
    private static Parm PARM_RESETBTSCODE;
    private static Parm PARM_RESETBTS;
    private static Parm PARM_CERT_FILENAME;
    private static Parm PARM_RESETBTSCERT;
    private static Parm PARM_CRL_FILENAME;
    private static Parm PARM_RESETBTSCRL;
    private static Parm PARM_SWITCH_BACKHAUL;
    private static Parm PARM_SWITCH_TRX;
    private static Parm PARM_RESET_SWITCH;

    // a constant to be used to pad out lines for the equals sign of a parameter setting
    private static final int POSN_EQUALS = 17;
    // a constant to be used to pad out lines for the start of the comment
    private static final int POSN_COMMENT = 43;

	/**
	 * Every configuration made by createBts, in creation order.
	 */
	private Collection btsList;
	/**
	 * Parameters not set on a BTS are not written in its section, only in the Default section.
	 * loadDatabase replaces this object on every load.
	 */
	private BtsConfiguration btsDefault;
}
