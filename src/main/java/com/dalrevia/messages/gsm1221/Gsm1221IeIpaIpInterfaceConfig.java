/*
 * TV element with tag 0x8A carrying two IPv4 addresses, the interface address in slot 0 and its
 * subnet mask in slot 1; Gsm1221IeIpaIpListBase encodes them in slot order.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.utils.IpAddress;

public class Gsm1221IeIpaIpInterfaceConfig extends Gsm1221IeIpaIpListBase {

	public Gsm1221IeIpaIpInterfaceConfig() {
		// Two slots make the encoded element 1 + 2 * 4 = 9 bytes.
		super(2);
	}

	public void setIpAddress(IpAddress ipAddress) {
		this.setIpAddress(0, ipAddress);
	}

	public IpAddress getIpAddress() {
		return this.getIpAddress(0);
	}

	public void setSubnetMask(IpAddress subnetMask) {
		this.setIpAddress(1, subnetMask);
	}

	public IpAddress getSubnetMask() {
		return this.getIpAddress(1);
	}

	public String getName() {
		return "Gsm1221IeIpaIpInterfaceConfig";
	}

	protected byte getTag() {
		return IEI_IPA_IP_INTERFACE_CONFIG;
	}

	public static final byte IEI_IPA_IP_INTERFACE_CONFIG = (byte) 0x8A;
}
