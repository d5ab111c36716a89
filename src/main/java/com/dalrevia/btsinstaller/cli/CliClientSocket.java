package com.dalrevia.btsinstaller.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Raw TCP connection to a CLI (the BTS, or the CLI proxy). Connecting and reading run on a thread
 * of their own: the outcome of the connect is reported to the client, received bytes are passed on
 * as ISO-8859-1 text, and the end of the stream closes the client.
 */
public class CliClientSocket {

    public CliClientSocket(CliClient client, String address, int port) {
        this.client = client;
        this.address = address;
        this.port = port;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                connectAndRead();
            }
        }, "CLI socket " + address + ":" + port);
        thread.setDaemon(true);
        thread.start();
    }

    private void connectAndRead() {
        InputStream in;
        try {
            socket = new Socket(address, port);
            out = socket.getOutputStream();
            in = socket.getInputStream();
        } catch (IOException e) {
            if (!closed)
                client.openCliSocketFailed(e);
            return;
        }
        if (closed) {
            closeCli();
            return;
        }
        client.openCliSocketSucceeded();
        byte[] buffer = new byte[1024];
        try {
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
                client.AppendMsgThreadSafe(new String(buffer, 0, n, "ISO-8859-1"));
        } catch (IOException e) {
            // Closed locally or lost; either way the connection is over.
        }
        if (!closed)
            client.closeCliThreadSafe();
    }

    /** Sends one character (its low byte) at once and restarts the client's keep-alive timer. */
    public void sendCliChar(int c) {
        if (out == null)
            return; // not connected yet, or the connect failed
        try {
            out.write(c);
            out.flush();
            client.restartKeepAliveTimer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Closes the connection; further calls do nothing. */
    public void closeCli() {
        closed = true;
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
    }

    private CliClient client;
    private String address;
    private int port;
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean closed = false;
}
