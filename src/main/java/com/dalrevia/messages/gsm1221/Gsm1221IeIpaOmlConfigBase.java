package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.utils.IpAddress;

import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * Class representing the GSM 12.21 Interface Element 'OML Config IE'.
 * 
 */
public abstract class Gsm1221IeIpaOmlConfigBase implements IeInterface {
	/**
	 * Shared TV layout for primary and secondary OML config: tag, 4 address bytes, 2 port bytes, 7
	 * bytes in all. Subclasses differ only in tag and name.
	 */
	private IpAddress ipAddress;
	private int port;

	public Gsm1221IeIpaOmlConfigBase() {
	}

	public Gsm1221IeIpaOmlConfigBase(IpAddress ipAddress, int port) {
		this.setIpAddress(ipAddress);
		this.setPort(port);
	}

	/**
	 * @see IeInterface#decode(ByteBuffer, EnumIeFormat)
	 */
	@Override
	public void decode(ByteBuffer ieBuffer, EnumIeFormat format)
			throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			// Only the subclass's own tag is accepted, so a primary config cannot be decoded as a
			// secondary one.
			if (ieBuffer.get() == getTag()) {
				byte[] rawIp = new byte[4];
				ieBuffer.get(rawIp);
				this.ipAddress = new IpAddress(InetAddress.getByAddress(rawIp));
				// port is carried as an unsigned 16-bit value
				this.port = ieBuffer.getShort() & 0xffff;
			} else {
				throw new Exception("Not a " + getName());
			}
		} else {
			throw new Exception("Format not supported");
		}
	}

	/**
	 * @see IeInterface#encode(EnumIeFormat)
	 */
	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		int numBytes = getLength(format);
		ByteBuffer buf = ByteBuffer.allocate(numBytes);
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			buf.put(getTag());
			// The address must give exactly 4 bytes, since a longer one overflows the 7-byte
			// buffer. The default constructor leaves it null, so it must be set before encoding.
			buf.put(this.ipAddress.getInetAddress().getAddress());
			// Only the low 16 bits are sent. Decode reads them back unsigned, so 65535 survives a
			// round trip.
			buf.putShort((short) this.port);
			buf.flip();
		} else {
			throw new Exception("Format not supported");
		}
		return buf;
	}

	/**
	 * @see IeInterface#getLength(EnumIeFormat)
	 */
	public int getLength(EnumIeFormat format) throws Exception {
		int length = 0;
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			length += 7;
		} else {
			throw new Exception("Format not supported");
		}
		return length;
	}

	protected abstract byte getTag();

	@Override
	public abstract String getName();

	/**
	 * Set the OML host IP address for the OML Config IE.
	 * 
	 * @param value
	 *            ipAddress to set
	 */
	public void setIpAddress(IpAddress value) {
		this.ipAddress = value;
	}

	/**
	 * Get the OML host IP address for the OML Config IE.
	 * 
	 * @return an IP address
	 */
	public IpAddress getIpAddress() {
		return this.ipAddress;
	}

	/**
	 * Set the OML port for the OML Config IE.
	 * 
	 * @param value
	 *            port number
	 */
	public void setPort(int value) {
		this.port = value;
	}

	/**
	 * Get the OML port for the OML Config IE.
	 * 
	 * @return port number
	 */
	public int getPort() {
		return this.port;
	}
}
