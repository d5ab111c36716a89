/*
 * TV element with tag 0x8B carrying three IPv4 addresses: slot 0 is the network address, slot 1
 * the subnet mask and slot 2 the gateway. Gsm1221IeIpaIpListBase writes and reads the slots in
 * index order, so the index each accessor uses fixes the wire position.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.utils.IpAddress;

public class Gsm1221IeIpaIpGatewayConfig extends Gsm1221IeIpaIpListBase {

	public Gsm1221IeIpaIpGatewayConfig() {
		// Three slots make the encoded element 1 + 3 * 4 = 13 bytes.
		super(3);
	}

	public void setNetworkAddress(IpAddress ipAddress) {
		this.setIpAddress(0, ipAddress);
	}

	public IpAddress getNetworkAddress() {
		return this.getIpAddress(0);
	}

	public void setSubnetMask(IpAddress ipAddress) {
		this.setIpAddress(1, ipAddress);
	}

	public IpAddress getSubnetMask() {
		return this.getIpAddress(1);
	}

	public void setGatewayAddress(IpAddress ipAddress) {
		this.setIpAddress(2, ipAddress);
	}

	public IpAddress getGatewayAddress() {
		return this.getIpAddress(2);
	}

	public String getName() {
		return "Gsm1221IeIpaIpGatewayConfig";
	}

	protected byte getTag() {
		return IEI_IPA_IP_GATEWAY_CONFIG;
	}

	public static final byte IEI_IPA_IP_GATEWAY_CONFIG = (byte) 0x8B;
}
