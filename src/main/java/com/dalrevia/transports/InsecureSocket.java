/*
 * Plain TCP implementation of SocketInterface over one java.net.Socket created with the object, so
 * connect must succeed before read or write are used.
 */
package com.dalrevia.transports;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class InsecureSocket implements SocketInterface {

    public void connect(InetSocketAddress proxyIpAddress) throws UnknownHostException, IOException {
        socket.connect(proxyIpAddress);
    }

    public byte read() throws IOException {
        int charRead = socket.getInputStream().read();
        // The stream gives -1 at end of stream; since a byte return cannot carry that, it becomes
        // an IOException.
        if (charRead == -1) {
            // End of stream.
            throw new IOException();
        }
        return (byte)charRead;
    }

    public void write(byte[] data) throws IOException {
        socket.getOutputStream().write(data);
    }
    
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
    
    private Socket socket = new Socket();
}
