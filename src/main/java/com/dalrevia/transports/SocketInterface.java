/*
 * Byte-level socket contract implemented by InsecureSocket and SecureSocket; each signals failure,
 * including end of stream, by throwing IOException.
 */
package com.dalrevia.transports;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public interface SocketInterface {
    void connect(InetSocketAddress proxyIpAddress) throws UnknownHostException, IOException;
    byte read() throws IOException;
    void write(byte[] data) throws IOException;
    void close() throws IOException;
}
