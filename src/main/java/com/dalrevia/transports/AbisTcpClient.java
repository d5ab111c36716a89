package com.dalrevia.transports;

import com.dalrevia.btsinstaller.SecurityDllInterface;
import com.dalrevia.messages.MsgUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Holds one TCP or SSL connection to a BTS or OML proxy, with reads run on its own thread. Every
 * message is framed with a 2-octet length and a 1-octet stream number.
 */
public class AbisTcpClient implements AbisTransportInterface, Runnable
{
    public AbisTcpClient(AbisIdentity id, SecurityDllInterface sdi) throws Exception {
        securityDllInterface = sdi;
        ccmStream = new AbisCcmStream(id, this);
        connectionIsSecure = false;
    }

    /**
     * Receive a connection request and start the connection thread.
     */
    public void connect(TcpConnectionParams tcpConnectionParams) {
        // cp must be set before the thread starts, because run reads it. The thread is named after
        // the BTS address, else the unit ID.
        cp = tcpConnectionParams;
        ccmStream.setTcpConnectionParams(cp);

        String threadName;
        if (cp.getBtsIpAddress() != null) {
            threadName = cp.getBtsIpAddress();
        } else if (cp.getUnitId() != null) {
            threadName = cp.getUnitId().toString();
        } else {
	    threadName = "Proxy probe";
	}
        thread = new Thread(this, threadName);
        thread.start();
    }

    /**
     * Send a dis-connect request
     * Closes the socket and sets the status to be disconnected.  This is for the benefit of all other listeners
     * in the system allowing them to disconnect etc.
     */
    public synchronized void disconnect() {
	System.out.print("disconnect() called\n");
        // Set under the same lock the connect methods take before creating a socket, so a pending
        // connect creates none. Closing the socket makes a blocked read in readLoop throw, ending
        // the thread.
        disconnected = true;
        try {
            if (socketInterface != null) {
                socketInterface.close();
            }
        } catch (IOException ei) {
            // Nothing to do if close fails
        }

        updateStatus(EnumAbisStatus.DISCONNECTED, null);
    }

    /**
     * readLoop never returns normally, so this ends only through an exception mapped to a status.
     * A DISCONNECTED status means disconnect caused the failure, so no further status is sent.
     */
    public void run() {
        try {
            updateStatus(EnumAbisStatus.CONNECTING, null);
            if (cp.proxyMode()) {
                runProxyMode();
	    } else {
	        runDirectMode();
	    }
        } catch (UnknownHostException e) {
            updateStatus((cp.proxyMode()) ? EnumAbisStatus.PROXY_NOT_FOUND : EnumAbisStatus.HOST_NOT_FOUND, null);
        } catch (IOException e) {
	    e.printStackTrace();
	    if (abisStatus != EnumAbisStatus.DISCONNECTED) {
            	if (cp.proxyMode() &&
  		    (abisStatus == EnumAbisStatus.NOT_CONNECTED ||
		     abisStatus == EnumAbisStatus.CONNECTING ||
		     abisStatus == EnumAbisStatus.CONNECTED)) {
                    updateStatus(EnumAbisStatus.PROXY_NOT_FOUND, null);
		} else {
                    updateStatus(EnumAbisStatus.LINK_FAILED, null);
   		}
            	try {
                    if (socketInterface != null) {
                        socketInterface.close();
                    }
            	} catch (IOException ei) {
                    // Nothing to do if close fails
                }
            }
	}
    }

    /**
     * Tries the primary proxy, then the secondary. Once the link has reached ACTIVE, a primary
     * failure is rethrown rather than retried on the secondary.
     */
    private void runProxyMode() throws UnknownHostException, IOException {
        if (cp.tryPrimaryOml()) {
            usingPrimaryOmlConnection = true;
	    makePrimaryOmlConnection();
            if (socketInterface != null) {
		try {
                    updateStatus(EnumAbisStatus.CONNECTED, null);
		    visitedActive = false;
		    // While set, updateCcmState holds back status reports as long as a secondary fallback
		    // is configured.
		    makingPrimaryOmlConnection = true;
                    readLoop();
		} catch (IOException e) {
		    if (visitedActive || !cp.trySecondaryOml())
		        throw e;
		    try {
		        socketInterface.close();
		    } catch (IOException ei) {
		        // Nothing to do if close fails
		    }
		}
	    }
	}
	makingPrimaryOmlConnection = false;
	usingPrimaryOmlConnection = false;
	makeSecondaryOmlConnection();
	if (socketInterface != null) {
            updateStatus(EnumAbisStatus.CONNECTED, null);
            readLoop();
	}
    }

    /**
     * SSL is tried first, and plain TCP only when no socket resulted.
     */
    private void runDirectMode() throws UnknownHostException, IOException {
	if (cp.trySecure())
	    makeSslConnection();
	if (socketInterface == null && cp.tryInsecure())
	    makeTcpConnection();
        if (socketInterface != null) {
            updateStatus(EnumAbisStatus.CONNECTED, null);
            readLoop();
        }
    }

    private void makePrimaryOmlConnection() throws UnknownHostException, IOException {
	try {
            synchronized (this) {
                if (!disconnected) {
                    socketInterface = new InsecureSocket();
	        }
	    }
	    if (socketInterface != null) {
                InetSocketAddress socketAddress = new InetSocketAddress(cp.getPrimaryOmlProxyIpAddress(), cp.getPrimaryOmlProxyPort());
                socketInterface.connect(socketAddress);
	    }
	} catch (IOException e) {
	    // A null socket makes runProxyMode skip straight to the secondary.
	    socketInterface = null;
	    if (!cp.trySecondaryOml())
	        throw e;
	}
    }

    private void makeSecondaryOmlConnection() throws UnknownHostException, IOException {
        synchronized (this) {
            if (!disconnected) {
                socketInterface = new InsecureSocket();
	    }
	}
	if (socketInterface != null) {
            InetSocketAddress socketAddress = new InetSocketAddress(cp.getSecondaryOmlProxyIpAddress(), cp.getSecondaryOmlProxyPort());
            socketInterface.connect(socketAddress);
	}
    }

    private void makeSslConnection() throws UnknownHostException, IOException {
		
	try {
            synchronized (this) {
                if (!disconnected) {
                    socketInterface = new SecureSocket(securityDllInterface);
	        }
	    }
	    if (socketInterface != null) {
                InetSocketAddress socketAddress = new InetSocketAddress(cp.getBtsIpAddress(), cp.getBtsSslPort());
                socketInterface.connect(socketAddress);
		// Set only once connect has succeeded.
		connectionIsSecure = true;
	    }
            
	} catch (IOException e) {
           socketInterface = null;
		   System.out.print("Secure connection failed - " + e + "\n");
	    if (!cp.tryInsecure())
	       throw e;
	}
    }

    private void makeTcpConnection() throws UnknownHostException, IOException {
        synchronized (this) {
            if (!disconnected) {
                socketInterface = new InsecureSocket();
            }
        }
        if (socketInterface != null) {
            InetSocketAddress socketAddress = new InetSocketAddress(cp.getBtsIpAddress(), cp.getBtsTcpPort());
            socketInterface.connect(socketAddress);
        }
    }

    private void readLoop() throws IOException {
        // The frame header is a big-endian length followed by the stream number. For example, 00
        // 0A 05 introduces a 10-octet body on stream 5.
        ByteBuffer headerBuf = ByteBuffer.allocate(3);
       	int length, stream;

        while(true) {
            headerBuf.clear();
            while (headerBuf.hasRemaining())
                headerBuf.put(socketInterface.read());
            headerBuf.flip();

            length = MsgUtils.shortToInt(headerBuf.getShort());
            stream = MsgUtils.byteToInt(headerBuf.get());
            ByteBuffer msgBuf = ByteBuffer.allocate(length);
            while (msgBuf.hasRemaining())
	        msgBuf.put(socketInterface.read());
            msgBuf.flip();
            
            Integer streamInt = new Integer(stream);
            // Bodies for streams with no handler are still read in full, so the next header stays
            // aligned.
            if (rxDataHandlerMap.containsKey(streamInt)) {
                RxDataHandlerInterface rxHandler = (RxDataHandlerInterface)rxDataHandlerMap.get(streamInt);
                rxHandler.rxData(msgBuf);
	    }
        }
    }

    /**
     * Send data on a specific abis stream.  This method does not check that the message is valid - it simply
     * prepends the supplied message with length and stream octets as required for each stream.
     */
    public void sendData(int stream, ByteBuffer data) throws Exception {
        if (!rxDataHandlerMap.containsKey(new Integer(stream)))
            throw (new Exception("invalid Abis stream: "+stream));
        // Only the CCM stream may send before the link is ACTIVE.
        if (stream != EnumAbisStreams.CCM_STREAM.toInt() && abisStatus != EnumAbisStatus.ACTIVE)
            throw (new Exception ("Cannot send message: link not yet authenticated"));

        // We can only expect to be working with messages with a length <= 64K.
        data.rewind();
        // The whole buffer from 0 to limit is sent whatever its position. For example, 300 octets
        // give a 303-octet frame beginning 01 2C.
        ByteBuffer bb = ByteBuffer.allocate(3+data.limit());
        bb.putShort(MsgUtils.intToShort(data.limit()));
        bb.put(MsgUtils.intToByte(stream));
        bb.put(data);
        bb.flip();
        // bb was allocated to the exact frame size, so its backing array is exactly the frame.
        socketInterface.write(bb.array());
    }

    /**
     * Register a client to receive data on the specified Abis stream.  Only one client can receive data on the same
     * stream (although they can all send data by calling sendData directly).
     * Supplying a null value for the second parameter will unregister the client from the stream.
     * @return the previously registered client for this stream (or null if none registered)
     */
    public RxDataHandlerInterface registerRxDataInterface(int stream, RxDataHandlerInterface handlerIf) throws Exception {
        Integer streamKey = new Integer(stream);
        // The stream number is sent as one octet.
        if (stream > 0xff) {
            throw (new Exception("Invalid user stream "+stream));
        }

        Object result = rxDataHandlerMap.get(streamKey);
        if (handlerIf == null) {
            rxDataHandlerMap.remove(streamKey);
        } else {
            rxDataHandlerMap.put(streamKey, handlerIf);
        }
        return (RxDataHandlerInterface)result;
    }

    /**
     * Remove any currently registered Abis stream receiver for the specified stream.
     */
    public void unregisterRxDataInterface(int stream) {
        rxDataHandlerMap.remove(new Integer(stream));
    }

    /**
     * Register a client to receive Abis connection state updates.  One or many clients can register to receive updates.
     */
    public void registerStateChangeInterface(AbisStatusInterface statusIf) {
       stateChangeInterfaceList.add(statusIf);
    }

    /**
     * Unregister a Abis state update client.
     */
    public void unregisterStateChangeInterface(AbisStatusInterface statusIf) {
        stateChangeInterfaceList.remove(statusIf);
    }

    /**
     * Update called by ccm stream to inform us of updated ccm state.
     */
	public void updateCcmState(EnumCcmStatus ccmStatus, Object explanation) {
        EnumAbisStatus status = EnumAbisStatus.LINK_FAILED;
		if (ccmStatus == EnumCcmStatus.ACTIVE) {
		    status = EnumAbisStatus.ACTIVE;
		    visitedActive = true;
		    makingPrimaryOmlConnection = false;
		} else if (ccmStatus == EnumCcmStatus.AUTHENTICATION_FAILED) {
                    status = EnumAbisStatus.AUTHENTICATION_FAILED;
                } else if (ccmStatus == EnumCcmStatus.PROXY_NACK) {
                    status = EnumAbisStatus.PROXY_NACK;
                } else if (ccmStatus == EnumCcmStatus.TIMEOUT) {
                    status = EnumAbisStatus.LINK_FAILED;
                }
		// While the primary proxy is being tried with a secondary configured, failures neither
		// notify listeners nor disconnect; the socket is closed, ending readLoop so runProxyMode
		// falls back.
		if (!makingPrimaryOmlConnection || !cp.trySecondaryOml()) {
                    updateStatus(status, explanation);
		    if (status == EnumAbisStatus.LINK_FAILED ||
		        status == EnumAbisStatus.PROXY_NOT_FOUND) {
		        disconnect();
		    }
		} else if (status != EnumAbisStatus.ACTIVE) {
		    try {
		        if (socketInterface != null) {
		            socketInterface.close();
		        }
		    } catch (IOException ei) {
		        // Nothing to do if close fails
		    }
		}
	}

    /**
     * Notify to anyone listening that the abis status has been updated
     */
    private synchronized void updateStatus(EnumAbisStatus status, Object explanation) {
        abisStatus = status;

        List statusInterfaces;
        synchronized (this) {
            // Listeners are called on a copy, so they can register or unregister from inside a
            // callback.
            statusInterfaces = new ArrayList(stateChangeInterfaceList);
        }
        ListIterator i = statusInterfaces.listIterator();
        while(i.hasNext()) {
            AbisStatusInterface abisStatusIf = (AbisStatusInterface)i.next();
            abisStatusIf.abisStatusUpdate(abisStatus, explanation);
        }
    }

    /**
     * returns the status of the abis connection - described indirectly by the enumerated type.
     */
    public EnumAbisStatus getStatus() {
        return abisStatus;
    }

    /**
     * Requests the retrieval of the unit ID from the CCM stream
     */
    public String getUnitId() {
        String result = null;
        if (ccmStream != null) {
            result = ccmStream.getUnitId();
            // With a primary OML proxy, the unit ID comes from the connection parameters instead
            // of the CCM stream.
            if (isPrimaryOmlProxy()) {
                result = cp.getUnitId().toString();
	    }
        }
        return result;
    }

    public boolean getProxyMode() {
        return cp.proxyMode();
    }

    public boolean isConnectionSecure() {
        return connectionIsSecure;
    }

    public boolean isPrimaryOmlProxy() {
        return usingPrimaryOmlConnection;
    }

    private EnumAbisStatus abisStatus = EnumAbisStatus.NOT_CONNECTED;
    private AbisCcmStream ccmStream = null;
    TcpConnectionParams cp = null;
    private SocketInterface socketInterface;
    private Thread thread = null;
    private List stateChangeInterfaceList = Collections.synchronizedList(new ArrayList());
    private Map rxDataHandlerMap = Collections.synchronizedMap(new HashMap());
    private boolean disconnected = false;
    private boolean connectionIsSecure;
    private SecurityDllInterface securityDllInterface;
    private boolean visitedActive = false;
    private boolean makingPrimaryOmlConnection = false;
    private boolean usingPrimaryOmlConnection = false;
}
