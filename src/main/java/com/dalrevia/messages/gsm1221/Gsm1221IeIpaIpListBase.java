package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.utils.IpAddress;

import java.net.InetAddress;
import java.nio.ByteBuffer;

abstract public class Gsm1221IeIpaIpListBase implements IeInterface {

	protected Gsm1221IeIpaIpListBase(int nIpAddresses) {
		this.nIpAddresses = nIpAddresses;
		ipAddresses = new IpAddress[this.nIpAddresses];
		try {
			for (int index = 0; index < nIpAddresses; index++) {
				this.setIpAddress(index, new IpAddress("0.0.0.0"));
			}
		}
		catch (Exception e) {
			// ought not happen
		}
	}

	/**
	 * index must lie in 0 to nIpAddresses - 1, or the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void setIpAddress(int index, IpAddress ipAddress) {
		this.ipAddresses[index] = ipAddress;
	}

	protected IpAddress getIpAddress(int index) {
		return this.ipAddresses[index];
	}

	public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
		if (format == EnumIeFormat.IE_FORMAT_TV) {
			if (buffer.get() == getTag()) {
				for (int index = 0; index < this.nIpAddresses; index++) {
					// Four bytes per address, so InetAddress.getByAddress builds an IPv4 address.
					byte bytes[] = new byte[4];
					buffer.get(bytes);
					this.setIpAddress(index, new IpAddress(InetAddress.getByAddress(bytes)));
				}
			}
			else {
				throw new Exception("Not a " + this.getName() + " IE");
			}
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		int numBytes = this.getLength(format);
		ByteBuffer buf = ByteBuffer.allocate(numBytes);

		if (format == EnumIeFormat.IE_FORMAT_TV) {
			buf.put(getTag());
			for (int index = 0; index < this.nIpAddresses; index++) {
				// Each address must be IPv4; an IPv6 address returns 16 bytes, which overflows a
				// buffer sized at 4 per slot and throws BufferOverflowException.
				buf.put(this.getIpAddress(index).getInetAddress().getAddress());

			}
			buf.flip();
			return buf;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	public int getLength(EnumIeFormat format) throws Exception {
		int length;

		if (format == EnumIeFormat.IE_FORMAT_TV) {
			// 1 tag byte + 4 bytes per address; three addresses give 13.
			length = (Byte.SIZE / Byte.SIZE) + (nIpAddresses * (Integer.SIZE / Byte.SIZE));

			return length;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	abstract protected byte getTag();

	private int nIpAddresses;
	private IpAddress ipAddresses[];

}
