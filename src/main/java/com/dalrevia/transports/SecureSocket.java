/*
 * SocketInterface implementation that hands connecting, sending, receiving and closing to native
 * methods set up with the given SecurityDllInterface. Each native call returns a status code, and
 * the Java method turns a failure code into an IOException. Reads are served one byte at a time
 * from a 2048-byte buffer that recv refills only after every byte of the previous fill has been
 * returned. finalize calls nativeDelete to release the native side.
 */
package com.dalrevia.transports;

import com.dalrevia.btsinstaller.SecurityDllInterface;

import java.io.IOException;
import java.net.InetSocketAddress;

public class SecureSocket implements SocketInterface {

    public SecureSocket(SecurityDllInterface securityDll) {
        create(securityDll);
    }
    
    public void connect(InetSocketAddress proxyIpAddress) throws IOException {
        byte[] ipAddressBytes = proxyIpAddress.getAddress().getAddress();
        int addressInt = 
            ((ipAddressBytes[3] & 0xFF) << 24) +
            ((ipAddressBytes[2] & 0xFF) << 16) +
            ((ipAddressBytes[1] & 0xFF) << 8) +
            (ipAddressBytes[0] & 0xFF);
        // Only STATUS_CONNECT_FAIL raises an exception; any other return value is treated as a
        // successful connection.
        switch(connect(addressInt, proxyIpAddress.getPort())) {
            case STATUS_CONNECT_FAIL:
                throw new IOException();
        }
    }
    
    public byte read() throws IOException {
        // An index equal to the length means every buffered byte has been consumed; both start at
        // zero, so the first read always calls recv.
        if (readBufferIndex == readBufferLength) {
            int charsRead = recv(readBuffer);
            switch(charsRead) {
                case STATUS_RECV_ERROR:
                case STATUS_RECV_DISCONNECTED:
                    // On an error, or if the other end of the socket is disconnected,
                    // raise an exception.
                    throw new IOException();
            }
            // After a positive count from recv, the window is reset to cover the bytes just
            // received.
            readBufferIndex = 0;
            readBufferLength = charsRead;
        }
        return readBuffer[readBufferIndex++];
    }

    public void write(byte[] data) throws IOException {
        if (send(data) != STATUS_SEND_OK) {
            throw new IOException();
        }
    }

    public void close() throws IOException {
        if (nativeClose() != STATUS_CLOSE_OK) {
            throw new IOException();
        }
    }
    
    protected void finalize() {
        nativeDelete();
    }
    
    private native void create(SecurityDllInterface securityDll);
    private native int connect(int ip_address, int port);
    private native int recv(byte[] readBuffer);
    private native int send(byte[] data);
    private native int nativeClose();
    private native void nativeDelete();
    
    private long peer = 0;
    
    private static final int STATUS_CONNECT_OK = 0;
    private static final int STATUS_CONNECT_FAIL = 1;
    private static final int STATUS_RECV_DISCONNECTED = 0;
    private static final int STATUS_RECV_ERROR = -1;
    private static final int STATUS_SEND_OK = 0;
    private static final int STATUS_SEND_ERROR = -1;
    private static final int STATUS_CLOSE_OK = 0;
    private static final int STATUS_CLOSE_ERROR = 1;
    
    private byte[] readBuffer = new byte[2048];
    private int readBufferLength = 0;
    private int readBufferIndex = 0;
}
