/*
 * Typesafe enumeration of the states a CCM exchange reports; AbisUdpClient.updateCcmState maps
 * each constant to the EnumAbisStatus with the same number, except TIMEOUT, which becomes
 * LINK_FAILED.
 */
package com.dalrevia.transports;

public class EnumCcmStatus {

    private EnumCcmStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String toString() { return name; }

    public static final EnumCcmStatus ACTIVE = new EnumCcmStatus(4, "Active");
    public static final EnumCcmStatus AUTHENTICATION_FAILED = new EnumCcmStatus(6, "Authentication Failed");
    public static final EnumCcmStatus TIMEOUT = new EnumCcmStatus(8, "No response to heartbeat");
    public static final EnumCcmStatus PROXY_NACK = new EnumCcmStatus(11, "Proxy Refused Connection");

    private final int value;
    private final String name;
}
