package com.dalrevia.utils;

import java.net.InetAddress;

/**
 * Wrapper for an InetAddress that allows for a null value and is 'Comparable'.
 */
public class IpAddress implements Comparable {


	public IpAddress(InetAddress inetAddress) {
		this.inetAddress = inetAddress;
	}

	/**
	 * Asks InetAddress to create a new address for the given hostname.
	 * This should only be used to parse arguments that were the result
	 * of other calls to this or are otherwise known good.
	 * 
	 * @param value hostname for which to create this address
	 * @throws Exception
	 */
	public IpAddress(String value) throws Exception {
		try {
			// A literal address is parsed directly; any other string is looked up as a hostname.
			inetAddress = InetAddress.getByName(value);
		} catch (Exception e) {
			throw new Exception("Unable to make an IpAddress from '" + value + "'");
		}
	}

	/**
	 * Returns an Address object representing the IP address 0.0.0.0
	 * 
	 * @return Address for 0.0.0.0
	 */
	public static IpAddress Null() {
		IpAddress result = null;

		try {
			result = new IpAddress("0.0.0.0");
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Takes an existing IpAddress and adds an offset to its last byte to get
	 * another address (no real number checking or anything).
	 * 
	 * @param base base address from which to offset 
	 * @param offset to this base address
	 * @throws Exception if the resulting address cannot be made
	 */
	public IpAddress(IpAddress base, int offset) throws Exception {
		byte[] a = base.getInetAddress().getAddress();
		a[3] += offset;
		
		try {
			inetAddress = InetAddress.getByAddress(a);
		} catch (Exception e) {
			throw new Exception("Unable to make an IpAddress from " + base + " and offset " + offset);
		}
	}

	public String toString() {
		if (inetAddress == null) {
			// If address is null, turn it to 0.0.0.0 then
			// return if null
			return "0.0.0.0";
		} else {
			return inetAddress.getHostAddress();
		}
	}

	public InetAddress getInetAddress() {
		return inetAddress;
	}

	public boolean equals(Object other) {
		IpAddress rhs = (other instanceof IpAddress) ? (IpAddress) other : null;
		
		if (rhs == null) {
			return false;
		} else { 
			return inetAddress == null ? rhs.inetAddress == null : inetAddress.equals(rhs.inetAddress);
		}
	}

    public int compareTo(Object o)
    {
		int result = 0;
		
		// Octets are compared unsigned, so 200 sorts above 10 even though its signed byte is -56.
		// Both addresses must have the same length.
		byte[] a = this.inetAddress == null ? new byte[4] : this.inetAddress.getAddress();
		byte[] b = ((IpAddress)o).inetAddress == null ? new byte[4] : ((IpAddress)o).inetAddress.getAddress();
		
		for (int i=0; i<a.length; i++)
		{
			if ((a[i] & 0xff) < (b[i] & 0xff))
			{
				result = -1;
				break;
			}
			else if ((a[i] & 0xff) > (b[i] & 0xff))
			{
				result = 1;
				break;
			}
		}
		
		return result;
    }
    
	private InetAddress inetAddress;

}
