package com.dalrevia.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class IpConfiguration {
	public boolean isOneOfMyAddresses(IpAddress ipAddress) throws SocketException {
		Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface iface = (NetworkInterface)interfaces.nextElement();
			Enumeration addresses = iface.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = (InetAddress)addresses.nextElement();
				// Compared with InetAddress.equals, so a wrapper holding no address matches
				// nothing and the method returns false.
				if (address.equals(ipAddress.getInetAddress())) {
					return true;
				}
			}
		}
		return false;
	}

	public void setMyAddress(IpAddress myAddress) throws SocketException, Exception {
		if (isOneOfMyAddresses(myAddress)) {
			this.myAddress = myAddress;
		} else {
			throw new Exception("setMyAddress given an address which doesn't belong to this host");
		}
	}

	public IpAddress getMyAddress() {
		return myAddress;
	}

	public void setListenOnly(boolean listenOnly) {
		this.listenOnly = listenOnly;
	}
	
	public boolean getListenOnly() {
		return listenOnly;
	}
	
	public void setMySubnetMask(IpAddress value) {
		subnetMask = value;
	}
	
	public IpAddress getMySubnetMask() {
		return subnetMask;
	}

    public InetAddress getSubnetBroadcastAddress()
    {
    	InetAddress result = null;
    	
    	try
    	{
    		if (listenOnly && myAddress != null && subnetMask != null)
    		{
	    		byte[] ip = myAddress.getInetAddress().getAddress();
	    		byte[] sn = subnetMask.getInetAddress().getAddress();
	    		byte[] bc = new byte[4];
	    		
	    		for (int i=0; i<4; i++)
	    		{
	    			bc[i] = (byte)(ip[i] | ~sn[i]);	
	    		}
	    		
	    		result = InetAddress.getByAddress(bc);
    		}
    		else
    		{
    		    result = InetAddress.getByAddress(new byte[] {(byte)0xff, (byte)0xff, (byte) 0xff, (byte) 0xff});
    		}
    	}
    	catch (UnknownHostException e)
    	{
    	}
    	
    	System.out.println("Calculated broadcast address is " + result);
    	
    	return result;
    }

	private boolean listenOnly = false;
	private IpAddress myAddress;
	private IpAddress subnetMask;
}
