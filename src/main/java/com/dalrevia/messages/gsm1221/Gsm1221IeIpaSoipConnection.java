/*
 * Encodes and decodes a fixed-size TLV information element tagged 0x27 that carries an IPv4
 * address, a port and a security byte. encode writes the tag, a two-byte length and the three
 * value fields into a fresh buffer, and decode reads them back in the same order. Both take their
 * sizes from getLength. Only the TLV format is handled, and every other format throws. The fields
 * are plain mutable state set through the put methods, with no range checks.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;
import com.dalrevia.utils.IpAddress;

import java.net.InetAddress;
import java.nio.ByteBuffer;

public class Gsm1221IeIpaSoipConnection implements IeInterface {
    
    private IpAddress ipAddress;
    /**
     * Stored as the raw 16-bit wire value, so a port such as 40000 reads back as -25536 in Java.
     */
    private short port;     // Unsigned
    
    /**
     * Expected to hold one of the SECURITY_ constants, though putSecurity accepts any byte.
     */
    private byte security;  // See below
    
    public static final int SECURITY_DEFAULT = 0;
    public static final int SECURITY_SECURE = 1;
    public static final int SECURITY_INSECURE = 2;
    
    public static final byte IEI_IPA_SOIP_CONNECTION = (byte)0x27;    
    
    public Gsm1221IeIpaSoipConnection() {
        try {
            putIpAddress(new IpAddress("0.0.0.0"));
        } catch (Exception e) {
        }
        putPort((short)0);
        putSecurity((byte)SECURITY_DEFAULT);
    }
    
    public Gsm1221IeIpaSoipConnection(IpAddress ipAddress, 
                                      short port, 
                                      byte security) {
        putIpAddress(ipAddress);
        putPort(port);
        putSecurity(security);
    }
    
    @Override
    public void decode(ByteBuffer buf, EnumIeFormat fmt) throws Exception {
        if (fmt == EnumIeFormat.IE_FORMAT_TLV) {
            // The tag byte is consumed even when it does not match.
            if (buf.get() == IEI_IPA_SOIP_CONNECTION) {
                int len = MsgUtils.shortToInt(buf.getShort());
                // Length field counts the value bytes only (IP + port + security)
                if (len == getLength(fmt) - 3) {
                    // Four bytes are read, so only IPv4 addresses are decoded.
                    byte[] ip = new byte[4];
                    buf.get(ip);
                    putIpAddress(new IpAddress(InetAddress.getByAddress(ip)));
                    putPort(buf.getShort());
                    putSecurity(buf.get());
                } else {
                    throw new Exception("SOIP Connection length != 7: " + len);
                }
            } else {
                throw new Exception("Not a SOIP Connection IE");
            }
        } else {
            throw new Exception("Format not supported");
        }
    }

    @Override
    public ByteBuffer encode(EnumIeFormat fmt) throws Exception {
        int len = getLength(fmt);
        ByteBuffer buf = ByteBuffer.allocate(len);
        if (fmt == EnumIeFormat.IE_FORMAT_TLV) {
            buf.put(IEI_IPA_SOIP_CONNECTION);
            // Writes 7, the value part of the 10 bytes, because the tag and this length field take
            // the other 3.
            buf.putShort(MsgUtils.intToShort(len - 3));
            buf.put(getIpAddress().getInetAddress().getAddress());
            buf.putShort(getPort());
            buf.put(getSecurity());
            // Flip sets position to 0 and limit to the bytes written, so the caller reads the
            // whole element.
            buf.flip();
        } else {
            throw new Exception("Format not supported");
        }
        return buf;
    }

    @Override
    public int getLength(EnumIeFormat fmt) throws Exception {
        int len = 0;
        if (fmt == EnumIeFormat.IE_FORMAT_TLV) {
            // 1 tag byte + 2 length bytes + 4 address bytes + 2 port bytes + 1 security byte.
            len = 10;
        } else {
            throw new Exception("Format not supported");
        }
        return len;
    }

    @Override
    public String getName() {
        return "Gsm1221IeIpaSoipConnection";
    }
    
    public void putIpAddress(IpAddress ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    public IpAddress getIpAddress() {
        return ipAddress;
    }
    
    public void putPort(short port) {
        this.port = port;
    }
    
    public short getPort() {
        return port;
    }
    
    public void putSecurity(byte security) {
        this.security = security;
    }
    
    public byte getSecurity() {
        return security;
    }
}
