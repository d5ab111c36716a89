/*
 * Typesafe enumeration of the two reserved ABIS stream IDs; toByte narrows the value for the
 * one-byte stream field written into each message header.
 */
package com.dalrevia.transports;

import com.dalrevia.messages.MsgUtils;

public class EnumAbisStreams {

    private EnumAbisStreams(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int toInt() { return value; }
    public byte toByte() { return MsgUtils.intToByte(value); }
    public String toString() { return name; }

    public static final EnumAbisStreams CCM_STREAM = new EnumAbisStreams(254, "CCM stream");
    public static final EnumAbisStreams OML_STREAM = new EnumAbisStreams(255, "OML stream");

    private final int value;
    private final String name;
}
