/*
 * Typesafe enumeration of ABIS link states. The private constructor means the constants below are
 * the only instances, so callers compare them by reference, as AbisUdpClient does when checking
 * for CLOSED. toString gives the readable name.
 */
package com.dalrevia.transports;

public class EnumAbisStatus {

    private EnumAbisStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String toString() { return name; }

    /**
     * NOT_CONNECTED is the initial state, and AbisUdpClient replays the current state to a newly
     * registered listener only once the state has left this value.
     */
    public static final EnumAbisStatus NOT_CONNECTED = new EnumAbisStatus(1, "Not Connected");
    public static final EnumAbisStatus CONNECTING = new EnumAbisStatus(2, "Connecting");
    public static final EnumAbisStatus CONNECTED = new EnumAbisStatus(3, "Connected");
    public static final EnumAbisStatus ACTIVE = new EnumAbisStatus(4, "Active");
    public static final EnumAbisStatus DISCONNECTED = new EnumAbisStatus(5, "Disconnected");
    public static final EnumAbisStatus AUTHENTICATION_FAILED = new EnumAbisStatus(6, "Authentication Failed");
    public static final EnumAbisStatus HOST_NOT_FOUND = new EnumAbisStatus(7, "Host not found");
    public static final EnumAbisStatus LINK_FAILED = new EnumAbisStatus(8, "Link failed");
    public static final EnumAbisStatus CLOSED = new EnumAbisStatus(9, "Closed");
    public static final EnumAbisStatus PROXY_NOT_FOUND = new EnumAbisStatus(10, "Proxy Not Found");
    public static final EnumAbisStatus PROXY_NACK = new EnumAbisStatus(11, "Proxy Refused Connection");

    private final int value;
    private final String name;
}
