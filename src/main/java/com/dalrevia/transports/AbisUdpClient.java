package com.dalrevia.transports;

import com.dalrevia.messages.MsgUtils;
import com.dalrevia.utils.IpConfiguration;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Handles ABIS-over-UDP connections.
 */
public class AbisUdpClient implements AbisTransportInterface, Runnable {

    /**
     * Constructs a new UDP client for ABIS over UDP connections.
     *
     * @param localIpPort  the local IP port to use.
	 */
    public AbisUdpClient(int localIpPort, IpConfiguration ipConfiguration) throws Exception {
        this.localIpPort = localIpPort;
        this.ipConfiguration = ipConfiguration;

        // Start channel thread.
        thread = new Thread(this, Integer.toString(localIpPort));
        // The receive thread starts here, so the channel exists only once run() has opened and
        // bound it.
        thread.start();
    }

    /**
     * Closes the channel and notifies status listeners.
     */
    public synchronized void close() {
        closed = true;
        if (channel != null) {
            // Status is set to CLOSED before the channel is closed so that the
            // AsynchronousCloseException this causes in run() does not notify listeners a second
            // time. If run() has not opened the channel yet, it will not open it.
            updateStatus(EnumAbisStatus.CLOSED);
            try {
                channel.close();
            }
            catch (Exception ex) {
                // Ignore any exceptions.
            }
        }
    }

    /**
     * Main message handling thread for connection.
     */
    public void run() {
        //Boolean response status.
        boolean status = true;

        try {
            //create a receive buffer to hold the data
            ByteBuffer rxBuf = ByteBuffer.allocate(1500); // 1500 byte messages

            // Bind to local ABIS server to receive responses on.
            InetSocketAddress localAddr=null;
            // Listen-only with a known own address binds to that address; otherwise the port is
            // bound on all local addresses.
            if (ipConfiguration.getListenOnly() && ipConfiguration.getMyAddress() != null) {
                localAddr = new InetSocketAddress(ipConfiguration.getMyAddress().getInetAddress(), localIpPort);
            }
            else {
                localAddr = new InetSocketAddress(localIpPort);
            }

            synchronized (this) {
                if (closed) {
                    return;
                }
                channel = DatagramChannel.open();
            }
            DatagramSocket socket = channel.socket();
            socket.bind(localAddr);

            // allow broadcasts!
            socket.setBroadcast(true);
            channel.configureBlocking(true);
            // ACTIVE is reported only once the socket is bound and broadcast is enabled.
            updateStatus(EnumAbisStatus.ACTIVE);

            /**
             * Parse out header and payload of the message.
             */

            while (status) {
                // Clear buffers and read the data into it
                rxBuf.clear();

                // Read the data.
                SocketAddress p = channel.receive(rxBuf);
                rxBuf.flip(); // ready for reading

                // Close the channel?
                if (p==null || rxBuf.limit() ==0) {
                    // A zero-length datagram ends the loop and closes the socket without a status
                    // update.
                    status = false;
                    channel.socket().close();
                    break;
                }

                // else, continue processing the message.
                if (rxBuf.remaining() < 4) {
                    continue;
                }
                // skip the length field at the start of the message
                MsgUtils.shortToInt(rxBuf.getShort());
                // read the stream id of the message
                int streamId = MsgUtils.byteToInt(rxBuf.get());
                // read the version byte
                int version = MsgUtils.byteToInt(rxBuf.get());

                // Datagrams with any other version are dropped without notifying anyone.
                if (version != 0) {//Only version 0 messages are handled.
                    continue;
                }

                //drop the length, stream and version bytes already read
                rxBuf.compact();
                rxBuf.flip();

                Integer streamID = new Integer(streamId);

                // Datagrams for streams with no registered handler are dropped; handlers run on
                // this receive thread.
                if(rxDataHandlerMap.containsKey(streamID)) {

                    RxDataHandlerInterface rx = (RxDataHandlerInterface)rxDataHandlerMap.get(streamID);
                    rx.rxData(rxBuf);
                }
            }
        }
        catch (UnknownHostException e) {
            updateStatus(EnumAbisStatus.HOST_NOT_FOUND);
        }
        catch (AsynchronousCloseException e) {
            // Only update status listeners if status has not already been updated!
            if (abisStatus != EnumAbisStatus.CLOSED) {
                updateStatus(EnumAbisStatus.CLOSED);
            }
        }
        catch (IOException e) {
            // Only update status listeners if status has not already been updated!
            if (abisStatus != EnumAbisStatus.CLOSED) {
                // AsynchronousCloseException is a subclass of IOException and is caught first, so
                // only other I/O failures are reported as LINK_FAILED.
                updateStatus(EnumAbisStatus.LINK_FAILED);
            }
        }
    }

    /**
     * Sends a broadcast CCM data message.
     * @param port       the port to broadcast to.
     * @param byteBuffer a ByteBuffer object containing the data to send.
     * @throws java.lang.Exception if an error occurred whilst sending the data.
     */
    public void broadcastCcmData(int port, ByteBuffer byteBuffer) throws java.lang.Exception {
        // Sends on the channel opened in run(), so the receive thread must already have bound the
        // socket.
        InetSocketAddress broadcastAddr = new InetSocketAddress(ipConfiguration.getSubnetBroadcastAddress(), port);

        // create the start of the header with Ip ip.access header

        //rewind the buffer before counting the bytes... otherwise you count from the current position (maybe half way through the buffer)
        byteBuffer.rewind();

        // The header is 4 bytes: 2-byte length, stream ID and version. A 20-byte payload gives a
        // 24-byte datagram whose length field is 20, counting the payload only.
        ByteBuffer bb = ByteBuffer.allocate(4 + byteBuffer.limit());
        // message length
        bb.putShort(MsgUtils.intToShort(byteBuffer.limit()));
        // stream ID
        bb.put(EnumAbisStreams.CCM_STREAM.toByte());
        // message ETSI/IPA version
        bb.put((byte)0x00);
        // add the message payload
        bb.put(byteBuffer);
        //flip the buffer back over ready for sending
        bb.flip();

        //stream this data out over the channel
        channel.send(bb, broadcastAddr);
    }

    public void sendData(int streamID, ByteBuffer buffer) throws java.lang.Exception {
        // This client only receives and broadcasts CCM, so per-stream sending always fails.
        throw new Exception("sendData method not supported by AbisUpdClient");
    }

    /**
     * This is a callback method used to process internal state updates from CCM, which result in
     * updates occurring in the parent ABIS class.
     */
    public void updateCcmState(EnumCcmStatus status, Object explanation) {
        // CCM statuses not listed here leave abisStatus unchanged, but listeners are still
        // notified with the explanation.
        if (status == EnumCcmStatus.ACTIVE) {
            abisStatus = EnumAbisStatus.ACTIVE;
        }
        else if (status == EnumCcmStatus.AUTHENTICATION_FAILED) {
            abisStatus = EnumAbisStatus.AUTHENTICATION_FAILED;
        }
        else if (status == EnumCcmStatus.PROXY_NACK) {
            abisStatus = EnumAbisStatus.PROXY_NACK;
        }
        else if (status == EnumCcmStatus.TIMEOUT) {
            abisStatus = EnumAbisStatus.LINK_FAILED;
        }

        // Alert any interfaces.
        ListIterator i = new ArrayList(stateChangeInterfaceList).listIterator();
        while(i.hasNext()) {
            AbisStatusInterface statusIf = (AbisStatusInterface)i.next();
            statusIf.abisStatusUpdate(abisStatus, explanation);
        }
    }

    /**
     * Registers an interface to notify when data has been received for the stream specified.
     * @param streamID the stream to be alerted on.
     * @param rxDataHandlerIf the interface to notify on data.
     * @throws java.lang.Exception if stream id is an invalid one.
     * @return a previous hook, if any.
     */
    public RxDataHandlerInterface registerRxDataInterface(int streamID, RxDataHandlerInterface rxDataHandlerIf) throws java.lang.Exception {
        Integer streamIDInt = new Integer(streamID);

        // The stream ID is one byte on the wire, so IDs above 255 are rejected. A later
        // registration for the same ID replaces the earlier handler and returns it.
        if (streamID > 255) {//streams range from 0-255
            throw new Exception("Invalid user stream " + streamID);
        }

        return (RxDataHandlerInterface)rxDataHandlerMap.put(streamIDInt, rxDataHandlerIf);
    }

    /**
     * Unregisters an interface from being notified when data has been received.
     * @param streamID the stream to unregister for.
     */
    public void unregisterRxDataInterface(int streamID) {
        rxDataHandlerMap.remove(new Integer(streamID));
    }

    /**
     * Registers an interface to be notified on state changes for the ABIS link.
     * @param stateChangeIf the interface to registered for notifications on state changes.
     */
    public void registerStateChangeInterface(AbisStatusInterface stateChangeIf) {
        stateChangeInterfaceList.add(stateChangeIf);
        // The receive thread starts in the constructor and may have bound (or failed) already.
        if (abisStatus != EnumAbisStatus.NOT_CONNECTED) {
            stateChangeIf.abisStatusUpdate(abisStatus, null);
        }
    }

    /**
     * Unregisters an interface to be notified on state changes for the ABIS link.
     * @param stateChangeIf the interface to unregister.
     */
    public void unregisterStateChangeInterface(AbisStatusInterface stateChangeIf) {
        stateChangeInterfaceList.remove(stateChangeIf);
    }

    /**
     * Allows registered objects to be informed of updates to the ABIS connection state.
     * @param newStatus reflects the new state for the ABIS connection.
     */
    private void updateStatus(EnumAbisStatus newStatus) {
        // Listeners run on the calling thread, which is the receive thread for every update except
        // the one from close().
        abisStatus = newStatus;

        //
        // Alert any interfaces.
        //
        ListIterator i = new ArrayList(stateChangeInterfaceList).listIterator();
        while(i.hasNext()) {
            AbisStatusInterface statusIf = (AbisStatusInterface)i.next();
            statusIf.abisStatusUpdate(abisStatus, null);
        }
    }

    /**
     * Returns true if the connection is secure.
     * @return true if the connection is secure.
     */
    public boolean isConnectionSecure() {
        return false;
    }

    /**
     * Returns true if the OML connection is via the primary proxy.
     * @return true if the OML connection is via the primary proxy.
     */
    public boolean isPrimaryOmlProxy() {
        return false;
    }

    private EnumAbisStatus abisStatus = EnumAbisStatus.NOT_CONNECTED;
    private DatagramChannel channel = null;
    private boolean closed = false;
    private int localIpPort = 0;
    private Thread thread = null;
    /**
     * Both collections are synchronized wrappers because registration happens on caller threads
     * while run() reads them on the receive thread.
     */
    private List stateChangeInterfaceList = Collections.synchronizedList( new ArrayList() );
    private Map rxDataHandlerMap = Collections.synchronizedMap( new HashMap() );
    private IpConfiguration ipConfiguration;
}
