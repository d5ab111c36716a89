/*
 * Maps between raw GSM 12.21 NACK cause bytes and named, shared instances of this class, standing
 * in for a Java enum. The public constants are built once through the private constructor, each
 * pairing a byte with display text. decode goes the other way: it compares an incoming byte
 * against each constant's stored byte and returns the matching shared instance. Unknown bytes do
 * not raise an error. decode instead builds a fresh instance labelled as unrecognised, so callers
 * can still log and carry a cause they do not know.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.MsgUtils;
import com.dalrevia.utils.HexFormattingUtils;

/**
 * Instances can be compared by reference for the 31 known causes, since decode hands back the very
 * constant objects. equals is not overridden, so two fallback instances for the same unknown byte
 * are distinct objects that do not compare equal.
 */
public class Gsm1221EnumNackCause {
	/**
	 * The cause code exactly as produced by MsgUtils.intToByte from the int given to the
	 * constructor. decode compares incoming bytes against this stored form, so both sides use
	 * Java's signed byte.
	 */
	private final byte value;
	/**
	 * Human-readable text returned by toString; for the fallback case it carries the hex form of
	 * the unrecognised byte.
	 */
	private final String name;

	/**
	 * Private, so new instances come only from the static constants below and from decode's
	 * fallback path. The int parameter lets the high codes such as 0x80 and 0xff be written
	 * without a cast at each constant.
	 */
	private Gsm1221EnumNackCause(int value, String name) {
		this.value = MsgUtils.intToByte(value);
		this.name = name;
	}

	/**
	 * Returns the stored label rather than the constant's field name. For example
	 * SPECIFIED_IMPLEMENTATION_NOT_SUPPORTED prints as "Implementation not supported".
	 */
	public String toString() {
		return name;
	}

	/**
	 * Gives back the wire value, for example 0x29 for WAIT, for callers that encode a cause into a
	 * message.
	 */
	public byte getByte() {
		return value;
	}

	/**
	 * Linear search over the known causes using byte equality; the first match is returned, and
	 * since no two constants share a byte, the order of checks does not change the result. Callers
	 * must catch or declare Exception because of the signature. For example,
	 * decode(WAIT.getByte()) runs through the earlier comparisons and returns the WAIT constant
	 * itself.
	 */
	public static Gsm1221EnumNackCause decode(byte b) throws Exception {
		// Comparing with getByte() of each constant rather than an int literal keeps the check in
		// the same signed byte form that the constructor stored.
		if (b == INCORRECT_MESSAGE_STRUCTURE.getByte())
			return INCORRECT_MESSAGE_STRUCTURE;
		if (b == INVALID_MESSAGE_TYPE_VALUE.getByte())
			return INVALID_MESSAGE_TYPE_VALUE;
		if (b == INVALID_OBJECT_CLASS_VALUE.getByte())
			return INVALID_OBJECT_CLASS_VALUE;
		if (b == OBJECT_CLASS_NOT_SUPPORTED.getByte())
			return OBJECT_CLASS_NOT_SUPPORTED;
		if (b == BTS_NUMBER_UNKNOWN.getByte())
			return BTS_NUMBER_UNKNOWN;
		if (b == BASEBAND_TRANSCEIVER_NUMBER_UNKNOWN.getByte())
			return BASEBAND_TRANSCEIVER_NUMBER_UNKNOWN;
		if (b == OBJECT_INSTANCE_UNKNOWN.getByte())
			return OBJECT_INSTANCE_UNKNOWN;
		if (b == INVALID_ATTRIBUTE_IDENTIFIER_VALUE.getByte())
			return INVALID_ATTRIBUTE_IDENTIFIER_VALUE;
		if (b == ATTRIBUTE_IDENTIFIER_NOT_SUPPORTED.getByte())
			return ATTRIBUTE_IDENTIFIER_NOT_SUPPORTED;
		if (b == PARAMETER_VALUE_OUTSIDE_PERMITTED_RANGE.getByte())
			return PARAMETER_VALUE_OUTSIDE_PERMITTED_RANGE;
		if (b == INCONSISTENCY_IN_ATTRIBUTE_LIST.getByte())
			return INCONSISTENCY_IN_ATTRIBUTE_LIST;
		if (b == SPECIFIED_IMPLEMENTATION_NOT_SUPPORTED.getByte())
			return SPECIFIED_IMPLEMENTATION_NOT_SUPPORTED;
		if (b == MESSAGE_CANNOT_BE_PERFORMED.getByte())
			return MESSAGE_CANNOT_BE_PERFORMED;
		if (b == RESOURCE_NOT_IMPLEMENTED.getByte())
			return RESOURCE_NOT_IMPLEMENTED;
		if (b == RESOURCE_NOT_AVAILABLE.getByte())
			return RESOURCE_NOT_AVAILABLE;
		if (b == FREQUENCY_NOT_AVAILABLE.getByte())
			return FREQUENCY_NOT_AVAILABLE;
		if (b == TEST_NOT_SUPPORTED.getByte())
			return TEST_NOT_SUPPORTED;
		if (b == CAPACITY_RESTRICTIONS.getByte())
			return CAPACITY_RESTRICTIONS;
		if (b == PHYSICAL_CONFIGURATON_CANNOT_BE_PERFORMED.getByte())
			return PHYSICAL_CONFIGURATON_CANNOT_BE_PERFORMED;
		if (b == TEST_NOT_INITIATED.getByte())
			return TEST_NOT_INITIATED;
		if (b == PHYSICAL_CONFIGURATION_CANNOT_BE_RESTORED.getByte())
			return PHYSICAL_CONFIGURATION_CANNOT_BE_RESTORED;
		if (b == NO_SUCH_TEST.getByte())
			return NO_SUCH_TEST;
		if (b == TEST_CANNOT_BE_STOPPED.getByte())
			return TEST_CANNOT_BE_STOPPED;
		if (b == MESSAGE_INCONSISTENT_WITH_PHYSICAL_CONFIG.getByte())
			return MESSAGE_INCONSISTENT_WITH_PHYSICAL_CONFIG;
		if (b == COMPLETE_FILE_NOT_RECEIVED.getByte())
			return COMPLETE_FILE_NOT_RECEIVED;
		if (b == FILE_NOT_AVAILABLE_AT_DESTINATION.getByte())
			return FILE_NOT_AVAILABLE_AT_DESTINATION;
		if (b == FILE_CANNOT_BE_ACTIVATED.getByte())
			return FILE_CANNOT_BE_ACTIVATED;
		if (b == REQUEST_NOT_GRANTED.getByte())
			return REQUEST_NOT_GRANTED;
		if (b == WAIT.getByte())
			return WAIT;
		if (b == TEST_PRECEDENCE_LIMITATION.getByte())
			return TEST_PRECEDENCE_LIMITATION;
		// The last known cause checked. Its stored byte comes from 0xff via intToByte, the same
		// path as every other constant.
		if (b == NACK_NULL.getByte())
			return NACK_NULL;
		// Reached for any byte not in the table, for example 0x03, 0x04, 0x0A, 0x12 to 0x18 or
		// 0x24. The returned object is new on each call and is not any public constant, so
		// identity checks against the constants will fail for it.
		return new Gsm1221EnumNackCause(b, "Unrecognised NACK cause 0x" + HexFormattingUtils.hexByte(b));
	}

	/**
	 * The known causes and their codes. Codes are not contiguous, which is why decode tests each
	 * one explicitly rather than indexing an array.
	 */
	public static final Gsm1221EnumNackCause INCORRECT_MESSAGE_STRUCTURE = new Gsm1221EnumNackCause(0x01,
	                                                                                                 "Incorrect message structure");
	public static final Gsm1221EnumNackCause INVALID_MESSAGE_TYPE_VALUE = new Gsm1221EnumNackCause(0x02,
	                                                                                               "Invalid message type value");
	public static final Gsm1221EnumNackCause INVALID_OBJECT_CLASS_VALUE = new Gsm1221EnumNackCause(0x05,
	                                                                                               "Invalid object class value");
	public static final Gsm1221EnumNackCause OBJECT_CLASS_NOT_SUPPORTED = new Gsm1221EnumNackCause(0x06,
	                                                                                               "Object class not supported");
	public static final Gsm1221EnumNackCause BTS_NUMBER_UNKNOWN = new Gsm1221EnumNackCause(0x07,
	                                                                                       "BTS number unknown");
	public static final Gsm1221EnumNackCause BASEBAND_TRANSCEIVER_NUMBER_UNKNOWN = new Gsm1221EnumNackCause(0x08,
	                                                                                                         "Baseband transceiver number unknown");
	public static final Gsm1221EnumNackCause OBJECT_INSTANCE_UNKNOWN = new Gsm1221EnumNackCause(0x09,
	                                                                                             "Object instance unknown");
	public static final Gsm1221EnumNackCause INVALID_ATTRIBUTE_IDENTIFIER_VALUE = new Gsm1221EnumNackCause(0x0C,
	                                                                                                        "Invalid attribute identifier value");
	public static final Gsm1221EnumNackCause ATTRIBUTE_IDENTIFIER_NOT_SUPPORTED = new Gsm1221EnumNackCause(0x0D,
	                                                                                                        "Attribute identifier not supported");
	public static final Gsm1221EnumNackCause PARAMETER_VALUE_OUTSIDE_PERMITTED_RANGE = new Gsm1221EnumNackCause(0x0E,
	                                                                                                             "Parameter value outside permitted range");
	public static final Gsm1221EnumNackCause INCONSISTENCY_IN_ATTRIBUTE_LIST = new Gsm1221EnumNackCause(0x0F,
	                                                                                                     "Inconsistency in attribute list");
	/**
	 * The label deliberately differs from the field name, so log output shows "Implementation not
	 * supported" for code 0x10.
	 */
	public static final Gsm1221EnumNackCause SPECIFIED_IMPLEMENTATION_NOT_SUPPORTED = new Gsm1221EnumNackCause(0x10,
	                                                                                                            "Implementation not supported");
	public static final Gsm1221EnumNackCause MESSAGE_CANNOT_BE_PERFORMED = new Gsm1221EnumNackCause(0x11,
	                                                                                                 "Message cannot be performed");
	/**
	 * Codes jump from 0x11 to 0x19 here; bytes in between decode to the unrecognised fallback.
	 */
	public static final Gsm1221EnumNackCause RESOURCE_NOT_IMPLEMENTED = new Gsm1221EnumNackCause(0x19,
	                                                                                             "Resource not implemented");
	public static final Gsm1221EnumNackCause RESOURCE_NOT_AVAILABLE = new Gsm1221EnumNackCause(0x1a,
	                                                                                            "Resource not available");
	public static final Gsm1221EnumNackCause FREQUENCY_NOT_AVAILABLE = new Gsm1221EnumNackCause(0x1b,
	                                                                                             "Frequency not available");
	public static final Gsm1221EnumNackCause TEST_NOT_SUPPORTED = new Gsm1221EnumNackCause(0x1c,
	                                                                                       "Test not supported");
	public static final Gsm1221EnumNackCause CAPACITY_RESTRICTIONS = new Gsm1221EnumNackCause(0x1d,
	                                                                                           "Capacity restrictions");
	public static final Gsm1221EnumNackCause PHYSICAL_CONFIGURATON_CANNOT_BE_PERFORMED = new Gsm1221EnumNackCause(0x1e,
	                                                                                                                "Physical configuration cannot be performed");
	public static final Gsm1221EnumNackCause TEST_NOT_INITIATED = new Gsm1221EnumNackCause(0x1f,
	                                                                                       "Test not initiated");
	public static final Gsm1221EnumNackCause PHYSICAL_CONFIGURATION_CANNOT_BE_RESTORED = new Gsm1221EnumNackCause(0x20,
	                                                                                                                "Physical configuration cannot be restored");
	public static final Gsm1221EnumNackCause NO_SUCH_TEST = new Gsm1221EnumNackCause(0x21,
	                                                                                  "No such test");
	public static final Gsm1221EnumNackCause TEST_CANNOT_BE_STOPPED = new Gsm1221EnumNackCause(0x22,
	                                                                                           "Test cannot be stopped");
	public static final Gsm1221EnumNackCause MESSAGE_INCONSISTENT_WITH_PHYSICAL_CONFIG = new Gsm1221EnumNackCause(0x23,
	                                                                                                               "Message inconsistent with physical config");
	public static final Gsm1221EnumNackCause COMPLETE_FILE_NOT_RECEIVED = new Gsm1221EnumNackCause(0x25,
	                                                                                               "Complete file not received");
	public static final Gsm1221EnumNackCause FILE_NOT_AVAILABLE_AT_DESTINATION = new Gsm1221EnumNackCause(0x26,
	                                                                                                      "File not available at destination");
	public static final Gsm1221EnumNackCause FILE_CANNOT_BE_ACTIVATED = new Gsm1221EnumNackCause(0x27,
	                                                                                              "File cannot be activated");
	public static final Gsm1221EnumNackCause REQUEST_NOT_GRANTED = new Gsm1221EnumNackCause(0x28,
	                                                                                         "Request not granted");
	public static final Gsm1221EnumNackCause WAIT = new Gsm1221EnumNackCause(0x29,
	                                                                         "Wait");
	/**
	 * Written as an int literal above 0x7F; the constructor converts it with intToByte, so decode
	 * still matches it against the incoming byte.
	 */
	public static final Gsm1221EnumNackCause TEST_PRECEDENCE_LIMITATION = new Gsm1221EnumNackCause(0x80,
	                                                                                               "Test precedence limitation");
	/**
	 * Also above 0x7F and stored through the same conversion; its label is "Null".
	 */
	public static final Gsm1221EnumNackCause NACK_NULL = new Gsm1221EnumNackCause(0xff,
	                                                                               "Null");
}
