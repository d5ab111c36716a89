/*
 * Runs a DHCP server on its own thread that answers only devices found in a BTS database with DHCP
 * enabled. The run method opens UDP port 67, then loops: it reads each packet and dispatches each
 * request by message type to handlers that build offers, acks and naks. Received messages the
 * server acts on, and every reply it sends, are reported to that device's BtsConfiguration.
 * Addresses come from an explicit per-device address, the device's own preferred address or the
 * shared IpAddressPool, which also tracks leases, declines and releases. stopServer closes the
 * socket, which ends the loop, and listeners hear of the start and of the stop, with any error
 * attached to the stop.
 */
package com.dalrevia.dhcp;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.BtsDatabase;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpConfiguration;
import com.dalrevia.utils.MacAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs as its own thread, so start it with start and end it by calling stopServer from another
 * thread.
 */
public class DhcpServer extends Thread {
	
    /**
     * Only stores the collaborators and gets the logger; the socket is opened later in run, so a
     * port already in use shows up as a stop event carrying an error rather than as a constructor
     * exception.
     */
    public DhcpServer(BtsDatabase btsDatabase, IpConfiguration ipConfiguration, IpAddressPool pool) 
    	throws UnknownHostException, SocketException, Exception {
        super("DHCP Server");

        this.ipConfiguration = ipConfiguration;
        this.pool = pool;
        this.btsDatabase = btsDatabase;

        logger = Logger.getLogger("com.dalrevia.dhcp.DhcpServer");
    }

    public void run() {
    	logger.log(Level.INFO, "DHCP Server started");
    	// Listeners hear "started" before the socket is bound, so a bind failure gives a started
    	// event followed at once by a stopped event.
    	notifyStarted();
    	DhcpErrorException ex = null;
        try {
        	try {
	        	// In listen-only mode with a known address the socket binds to that one local
	        	// address, otherwise to port 67 on every interface.
	        	if (ipConfiguration.getListenOnly() && ipConfiguration.getMyAddress() != null)
	        		socket = new DatagramSocket(67, ipConfiguration.getMyAddress().getInetAddress());
	        	else
	        		socket = new DatagramSocket(67);
        	} catch (Exception e) {
        		// Wrap the exception as a DhcpErrorException ready for dispatching to listeners
        		throw new DhcpErrorException(e.getMessage());
        	}
        	// Ends only by an exception: closing the socket from stopServer makes receive throw a
        	// SocketException, which is caught below as a normal stop with no error passed to
        	// listeners.
        	while (true) {
        		DhcpMessage msgIn = readDhcpMessage();
        		// Any exception from handling one message, such as getMyAddress finding no server
        		// address, stops the whole server, not just that message.
        		processMessage(msgIn);
         	}
	
	    } catch (SocketException e) {
	    	/* Presumably we got closed */
	    
	    } catch (DhcpErrorException e) {
	    	System.out.println(e);
	    	e.printStackTrace();
	        ex = e;
	    	
	    } catch (Exception e) {
        	logger.log(Level.INFO, "DHCP Server stopping due to unexpected exception", e);
	    	System.out.println(e);
	    	e.printStackTrace();
	        // Unexpected exceptions are wrapped so that listeners receive a DhcpErrorException
	        // that carries the original message.
	        ex = new DhcpErrorException("DHCP Server stopping due to unexpected exception: " + e.getMessage());
	        
	    } finally {
	    	try {
		    	// Closing an already closed DatagramSocket has no effect, and errors here are
		    	// swallowed so the stop notification below still runs.
		    	socket.close();
	    	} catch (Exception e) {
	    	}
	    	
        	logger.log(Level.INFO, "DHCP Server stopped");
        	// ex stays null when the loop ended through a closed socket, which is how listeners
        	// tell a normal stop from a failure.
        	notifyStopped(ex);
	    }
    }
    
    /**
     * The socket is only set once run has begun, and closing it unblocks the receive in run so
     * that the thread can finish.
     */
    public void stopServer() {
    	socket.close();
    }
        
    /**
     * Unknown MACs and devices whose configuration disables DHCP both come back as null, which
     * processMessage treats as "ignore this client".
     */
    private BtsConfiguration getBtsConfiguration(MacAddress macAddress) {
    	BtsConfiguration bts = btsDatabase.getBtsConfiguration(macAddress);
    	
    	/* Reject any that are unknown or are explicitly prohibited by its configuration */
    	if (bts != null && !bts.getEnableDhcp())
    		bts = null;
    	  
    	return bts;
    }
        
    /**
     * Blocks until a packet parses as a DHCP message; packets whose parsing throws
     * DhcpErrorException are logged and skipped, while socket errors such as a close propagate to
     * run.
     */
    DhcpMessage readDhcpMessage() throws IOException {
        DhcpMessage msgIn = null;
        while (msgIn == null) {
        	try {
		        // A fresh 576-byte buffer for each packet: 576 is the smallest message size DHCP
		        // participants must accept, and receive truncates any longer datagram to this
		        // length.
		        byte[] buf = new byte[576];
		        DatagramPacket packet = new DatagramPacket(buf, buf.length);
		        socket.receive(packet);
		
		        msgIn = new DhcpMessage(packet);
		
		        logger.log(Level.INFO, "Received: " + msgIn.toString());
        	} catch (DhcpErrorException e) {
        		logger.log(Level.WARNING, "DhcpErrorException thrown", e);
        		logger.log(Level.WARNING, e.getMessage());
        	}
        }
        return msgIn;
    }

    /**
     * Encodes within the client's stated maximum size; a send IOException is only logged, and the
     * BTS is told of the message whether or not the send succeeded.
     */
    void sendDhcpMessage(DhcpMessage msgOut, int maxSize, BtsConfiguration bts) {
    	
        try {
        	
            DatagramPacket packet = msgOut.encode(maxSize);
            socket.send(packet);
            
            logger.log(Level.INFO, "Sent:     " + msgOut.toString());
        } catch (IOException e) {
        	logger.log(Level.SEVERE, "Couldn't send DHCP message due to IOException", e);
        }

        // Notify the BTS configuration of the sent message
        bts.onDhcpMessageSent(msgOut);
    }

    /**
     * Drops anything that is not a BOOTREQUEST (op 1), that comes from an unknown or DHCP-disabled
     * device, or whose type is not DISCOVER 1, REQUEST 3, DECLINE 4, RELEASE 7 or INFORM 8.
     */
    void processMessage(DhcpMessage msgIn)
        throws DhcpErrorException, IOException, Exception {
        
        /* We are looking for an incoming BOOT REQUEST */
        if (msgIn.getOp() == 1) {
        
            BtsConfiguration bts = getBtsConfiguration(msgIn.getMacAddress());
            if (bts != null) {
                switch (msgIn.getDhcpMessageType()) {
                    case 1:
                        processDiscover(msgIn, bts);
                        break;
                    case 3:
                        processRequest(msgIn, bts);
                        break;
                    case 4:
                        processDecline(msgIn, bts);
                        break;
                    case 7:
                        processRelease(msgIn, bts);
                        break;
                    case 8:
                        processInform(msgIn, bts);
                        break;
                }
            }
        }
    }
    
    
	/**
	 * Clients with a non-matching vendor class get no reply and are not reported to the BTS.
	 */
	void processDiscover(DhcpMessage msgIn, BtsConfiguration bts) throws DhcpErrorException, IOException, Exception {
		
		if (matchVendorClassIdentifier(msgIn.getVendorClassIdentifier())) {
			
			// Notify the BTS configuration of the received message
			bts.onDhcpMessageReceived(msgIn);
	    	
	    	sendOffer(msgIn, bts);
		}
    }


	void processRequest(DhcpMessage msgIn, BtsConfiguration bts) throws UnknownHostException, SocketException, DhcpErrorException, IOException, Exception {
		
		if (matchVendorClassIdentifier(msgIn.getVendorClassIdentifier())) {
			
			 /* check whether this request is for us */
	        if (msgIn.getServerIdentifier() != null) {

	        	// A server identifier naming this host means the client chose our offer, so the
	        	// requested address is validated and then acked or nakked.
	        	if (ipConfiguration.isOneOfMyAddresses(msgIn.getServerIdentifier())) {
	        		
	        	    // Notify the BTS configuration of the received message
	        		bts.onDhcpMessageReceived(msgIn);
	        		
				    // Validation also commits the lease: findIpAddressToAssign records a granted
				    // pool lease on the BTS before the ack is sent.
				    if (requestIsValidReplyToOffer(msgIn, msgIn.getRequestedIpAddress(), bts)) {
				        sendAck(msgIn, bts, msgIn.getRequestedIpAddress());
				    } else {
				    	sendNak(msgIn, bts);
				
				    }
	        	} else {
	        		
	        		/* Request addressed to another server: Nak it unless it asks for this BTS's own address */
	        		
	        		if (!bts.getIpAddress().equals(msgIn.getRequestedIpAddress())) {
	        		
	        			// Notify the BTS configuration of the received message
		        		bts.onDhcpMessageReceived(msgIn);
		        		
	        			// This is the only place on this branch where the BTS hears of the
	        			// request, so a request to another server for the BTS's own address is
	        			// neither answered nor reported.
	        			sendNak(msgIn, bts);
	        		}
	        	}
	        	
	        	
	        	
	        } else {
	        	
	    		// Notify the BTS configuration of the received message
	        	bts.onDhcpMessageReceived(msgIn);
	        		        	
		        /* check whether this request is a valid reply to a DHCPOFFER */
		        IpAddress requested = msgIn.getRequestedIpAddress() != null ? msgIn.getRequestedIpAddress() : msgIn.getCiaddr();
		        if (requestIsValidReplyToOffer(msgIn, requested, bts)) {
		            // With no server identifier, the requested address (or ciaddr when none is given) is both validated and acknowledged.
		            sendAck(msgIn, bts, requested);
		        } else {
		        	sendNak(msgIn, bts);
		        }
	        }
        }
	}
        
        
    /**
     * When no address can be found, nothing is sent and the client simply gets no offer.
     */
    void sendOffer(DhcpMessage msgIn, BtsConfiguration bts) throws DhcpErrorException, IOException, Exception {
    	IpAddress ipAddress = findIpAddressToOffer(bts);
    	
    	if (ipAddress != null) {

	        // The values (byte) 2, 5 and 6 used in the send methods match the standard DHCP
	        // message types OFFER, ACK and NAK.
	        DhcpMessage msgOut = new DhcpMessage((byte) 2);

	        // Copying xid lets the client match this reply to its request; flags and giaddr are
	        // echoed so that the reply goes the same broadcast or relay way.
	        msgOut.determineReplyAddress(msgIn);
	        msgOut.setXid(msgIn.getXid());
	        msgOut.setFlags(msgIn.getFlags());
	        msgOut.setGiaddr(msgIn.getGiaddr());
	
	        msgOut.setChaddr(msgIn.getMacAddress());
	        msgOut.setYiaddr(ipAddress);
	
	        // This server identifier is what processRequest later compares with our addresses to
	        // tell whether a request is meant for us.
	        msgOut.addOption(new Option54ServerIdentifier(getMyAddress()));
	        msgOut.addOption(new Option51IpAddressLeaseTime(bts.getIpLeaseTime()));
	        
	        addRequestedOptions(msgIn, msgOut, bts);
	        
	        sendDhcpMessage(msgOut, msgIn.getMaximumDhcpMessageSize(), bts);
    	}
    }
    
    void addRequestedOptions(DhcpMessage msgIn, DhcpMessage msgOut, BtsConfiguration bts) throws DhcpErrorException, UnknownHostException {
        // Each requested code is handled on its own, so an empty list adds nothing and a
        // duplicated code is passed on twice.
        byte[] wanted = msgIn.getParameterRequestList();
        for (int i=0; i < wanted.length; ++i)
            addRequestedOption(wanted[i], msgOut, bts);
    }
    
    
    void addRequestedOption(byte optionType, DhcpMessage msgOut, BtsConfiguration bts) throws DhcpErrorException, UnknownHostException {
        // Only subnet mask, router, vendor-specific information and the T1/T2 timers are
        // supported, with values taken from the BTS configuration; any other requested code is
        // skipped without notice.
        switch (optionType) {
            case 1:
            	msgOut.addOption(new Option1SubnetMask(bts.getSubnetMask()));
                break;
            case 3:
            	msgOut.addOption(new Option3RouterOption(bts.getRouter()));
                break;
            case 43:
            	msgOut.addOption(new Option43VendorSpecificInformation());
                break;
            case 58:
            	msgOut.addOption(new Option58RenewalT1TimeValue(bts.getRenewalTime()));
                break;
            case 59:
            	msgOut.addOption(new Option59RebindingT2TimeValue(bts.getRebindingTime()));
                break;
        }
    }
    
    
    /**
     * True only when findIpAddressToAssign yields an address. That call also records a granted
     * pool lease on the BTS, so this check has side effects and has to run before sendAck.
     */
    boolean requestIsValidReplyToOffer(DhcpMessage msgIn, IpAddress requested, BtsConfiguration bts) {
        boolean result = true;
        IpAddress addressToAssign = findIpAddressToAssign(requested, bts, bts.getIpLeaseTime());
        
        if (addressToAssign == null)
            result = false;
        
        return result;
    }
    
    
    /**
     * Serves both REQUEST and INFORM; the lease time is added only for a REQUEST (type 3), because
     * an inform ack grants no lease.
     */
    void sendAck(DhcpMessage msgIn, BtsConfiguration bts, IpAddress addressToAssign) throws DhcpErrorException, UnknownHostException, IOException, Exception {
        DhcpMessage msgOut = new DhcpMessage((byte) 5);
        msgOut.determineReplyAddress(msgIn);
        msgOut.setXid(msgIn.getXid());
        msgOut.setFlags(msgIn.getFlags());
        msgOut.setCiaddr(msgIn.getCiaddr());
        msgOut.setGiaddr(msgIn.getGiaddr());

        msgOut.setChaddr(msgIn.getMacAddress());
        msgOut.setYiaddr(addressToAssign);

        msgOut.addOption(new Option54ServerIdentifier(getMyAddress()));
        if (msgIn.getDhcpMessageType() == 3)
        	msgOut.addOption(new Option51IpAddressLeaseTime(bts.getIpLeaseTime()));
        
        addRequestedOptions(msgIn, msgOut, bts);

        sendDhcpMessage(msgOut, msgIn.getMaximumDhcpMessageSize(), bts);
        
    }
    
    
    /**
     * A nak carries only the server identifier: no yiaddr, lease time or requested options.
     */
    void sendNak(DhcpMessage msgIn, BtsConfiguration bts) throws DhcpErrorException, UnknownHostException, IOException, Exception {
        DhcpMessage msgOut = new DhcpMessage((byte) 6);
        msgOut.determineReplyAddress(msgIn);
        msgOut.setXid(msgIn.getXid());
        msgOut.setFlags(msgIn.getFlags());
        msgOut.setGiaddr(msgIn.getGiaddr());

        msgOut.setChaddr(msgIn.getMacAddress());

        msgOut.addOption(new Option54ServerIdentifier(getMyAddress()));

        sendDhcpMessage(msgOut, msgIn.getMaximumDhcpMessageSize(), bts);
    }
    
    
    /**
     * Decline and release skip the vendor class check, so any enabled device can return an address
     * to the pool.
     */
    void processDecline(DhcpMessage msgIn, BtsConfiguration bts) {
        pool.declineIpAddress(msgIn.getRequestedIpAddress(), bts);
        // Notify the BTS configuration of the received message
		bts.onDhcpMessageReceived(msgIn);
    }
    void processRelease(DhcpMessage msgIn, BtsConfiguration bts) {
        pool.releaseIpAddress(msgIn.getCiaddr(), bts);
        // Notify the BTS configuration of the received message
		bts.onDhcpMessageReceived(msgIn);
    }
        
    /**
     * Acks with the client's own ciaddr as yiaddr and leaves the pool untouched.
     */
    void processInform(DhcpMessage msgIn, BtsConfiguration bts) throws DhcpErrorException, UnknownHostException, IOException, Exception {

    	if (matchVendorClassIdentifier(msgIn.getVendorClassIdentifier())) {
    		// Notify the BTS configuration of the received message
    		bts.onDhcpMessageReceived(msgIn);
	    	
	    	sendAck(msgIn, bts, msgIn.getCiaddr());
    	}
    }
        
    /**
     * Tries three sources in order: the explicit address, then the BTS's preferred address, then a
     * pool offer. For example, with no explicit address and getIpAddressToUse throwing, the
     * exception counts as no address and the pool is asked.
     */
    private IpAddress findIpAddressToOffer(BtsConfiguration bts) {
    	IpAddress ipAddress = bts.getExplicitIpAddress();
    	
    	if (ipAddress == null) {
    		
    		try {
    			ipAddress = bts.getIpAddressToUse();
			} catch (Exception e) {
			}
    		
    		if (ipAddress == null) {
	    		ipAddress = pool.offerIpAddress(bts);
	    		if (ipAddress == null) {
		            logger.log(Level.INFO, "No address to offer:   " + bts.getMacAddress());
				} else {
		            logger.log(Level.INFO, "Pool offer:            " + bts.getMacAddress() + " " + ipAddress);
				}
    		}
		} else {
            logger.log(Level.INFO, "Explicit offer:        " + bts.getMacAddress() + " " + ipAddress);
		}
    	

    	return ipAddress;
    }

    /**
     * An explicit address has to equal the requested one, and it is never replaced by a pool
     * address. Without an explicit address the pool decides, and its lease is kept only if it
     * belongs to this BTS.
     */
    private IpAddress findIpAddressToAssign(IpAddress requested, BtsConfiguration bts, int ipLeaseTime) {
    	IpAddress result = null;
    	IpAddress ipAddress = bts.getExplicitIpAddress();
    	
    	if (ipAddress != null) {
    		
    		if (ipAddress.equals(requested)) {
    			result = requested;
    			
                logger.log(Level.INFO, "Explicit assign:       " + bts.getMacAddress() + " " + result);
    		} else
                logger.log(Level.INFO, "Explicit invalid:      " + bts.getMacAddress() + " " + requested);
    		
		} else {
			// A lease is recorded on the BTS only when the pool grants one: the pool returns a lease
			// it refused too, still held by another BTS.
			IpAddressPool.Lease lease = pool.assignIpAddress(requested, bts, ipLeaseTime);
			// A reference comparison: the lease has to hold the very BtsConfiguration object that
			// the database returned, not merely an equal one.
			if (lease == null || lease.getBts() != bts)
                logger.log(Level.INFO, "Pool invalid for:      " + bts.getMacAddress() + " " + requested);
			else {
				result = lease.getIpAddress();
                logger.log(Level.INFO, "Pool assign:           " + bts.getMacAddress() + " " + result);
				bts.assignLease(lease);
			}
		}
    	
        return result;
    }
            
	/**
	 * Throws when no address is configured or when isOneOfMyAddresses rejects it; callers let the
	 * exception propagate, which stops the server.
	 */
	private IpAddress getMyAddress() throws DhcpErrorException, SocketException {
		IpAddress result = ipConfiguration.getMyAddress();
		if (result == null) {
			throw new DhcpErrorException("DHCP server's IP address is not set");
		} else if (!ipConfiguration.isOneOfMyAddresses(result)) {
			throw new DhcpErrorException("DHCP server's IP address " + result + " does not look valid");
		}
		return result;
	}
        
	/**
	 * An exact, case-sensitive match against two fixed strings; a null identifier gives false
	 * because equals is called on the literal.
	 */
	private boolean matchVendorClassIdentifier(String vci) {
		return 	"com.dalrevia.nanobts.v1".equals(vci) || 
				"com.dalrevia.nanobts.v2".equals(vci);
	}
        
    /**
     * Guarded by this object's monitor. The notify methods copy it under the lock and call
     * listeners outside it, so a callback can add or remove listeners without disturbing the
     * iteration.
     */
    private Vector dhcpServerListeners = new Vector();
    
    public synchronized void addDhcpServerListener(DhcpServerListener listener) {
    	dhcpServerListeners.addElement(listener);
    }
    
    public synchronized void removeDhcpServerListener(DhcpServerListener listener) {
    	dhcpServerListeners.removeElement(listener);
    }
    
    protected void notifyStarted() {
    	DhcpServerEvent event = new DhcpServerEvent(this, null);
    	Vector listeners;
    	synchronized (this) {
    		listeners = (Vector) dhcpServerListeners.clone();
    	}
    	for (int i=0; i < listeners.size(); i++) {
    		DhcpServerListener listener = (DhcpServerListener) listeners.elementAt(i);
    		listener.serverStarted(event);	
    	}
    }

    /**
     * e is null for a normal stop through stopServer.
     */
    protected void notifyStopped(DhcpErrorException e) {
    	DhcpServerEvent event = new DhcpServerEvent(this, e);
    	Vector listeners;
    	synchronized (this) {
    		listeners = (Vector) dhcpServerListeners.clone();
    	}
    	for (int i=0; i < listeners.size(); i++) {
    		DhcpServerListener listener = (DhcpServerListener) listeners.elementAt(i);
    		listener.serverStopped(event);	
    	}    	
    }
    
            
    /**
     * Set in run and shared with stopServer, which closes it from another thread.
     */
    DatagramSocket socket;
    BtsDatabase btsDatabase;
    IpConfiguration ipConfiguration;
    IpAddressPool pool;
    Logger logger;
}
