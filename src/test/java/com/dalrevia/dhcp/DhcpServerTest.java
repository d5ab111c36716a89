/*
 * Exercises DhcpServer end to end over real UDP sockets on ports 67 and 68. start writes a
 * configuration file with DEFAULTS in front and loads it into a BtsDatabase that shares one
 * IpAddressPool with the server. It then starts the server thread and waits for its socket. Each
 * test either runs a StandIn with --dhcp and reads the status table, or sends hand-built DHCP
 * packets through ask and compares each reply's type and yiaddr. After every test, stop closes the
 * client socket and stops and joins the server.
 */
package com.dalrevia.dhcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.BtsDatabase;
import com.dalrevia.btsinstaller.BtsStatusTableModel;
import com.dalrevia.btsinstaller.StandIn;
import com.dalrevia.btsinstaller.Timeouts;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpConfiguration;
import com.dalrevia.utils.MacAddress;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The DHCP server job (needs an isolated network namespace, as the README's test command gives): the
 * server joined to its pool and BTS database as the main window joins them leases a pool address to
 * a --dhcp stand-in, and the status table shows DHCP configured; then the offer and request rules,
 * through the server's own socket, with a DHCP client on port 68 in the test.
 */
public class DhcpServerTest {

    /**
     * Put in front of every test configuration, so each BTS section takes part in DHCP unless it
     * says DHCP = no, as the Off section does.
     */
    private static final String DEFAULTS = "[ Default ]\nDHCP = yes\nSubnetMask = 255.0.0.0\nRouter = 127.0.0.1\n";
    /**
     * Sent as option 60; the offers test shows a different class ("other.vendor") gets no offer
     * even when a pool address is free.
     */
    private static final String VCI = "com.dalrevia.nanobts.v1";
    /**
     * The same pool instance goes to both the database and the server, so BTS addresses and leases
     * are checked against one pool.
     */
    private final IpAddressPool pool = new IpAddressPool();
    private final BtsDatabase db = new BtsDatabase(pool, new Timeouts());
    private final BtsStatusTableModel table = new BtsStatusTableModel();
    /**
     * Holds "started", then the exception the stop event carries; a clean stop adds null, giving
     * "[started, null]".
     */
    private final List events = new ArrayList();
    private DhcpServer server;
    private DatagramSocket client;
    /**
     * Incremented on each ask so that only the reply to the current request is accepted and late
     * replies to earlier ones are skipped.
     */
    private int xid;

    /** Stops every DHCP server this JVM still runs (e.g. a main window's), which holds port 67. */
    public static void stopServers() throws InterruptedException {
        // The extra 10 slots leave room for threads started between activeCount and enumerate,
        // since enumerate drops whatever does not fit.
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i] instanceof DhcpServer) {
                ((DhcpServer) threads[i]).stopServer();
                // Waits for the old server thread to end, so a new server is not started while it
                // still runs.
                threads[i].join();
            }
        }
    }

    /** Loads the configuration the program's way and starts the server as the main window does. */
    private void start(String config) throws Exception {
        stopServers();
        File file = File.createTempFile("dhcp", ".cfg");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        w.write(DEFAULTS + config);
        w.close();
        // Registered before the load so the table also sees the BTSs the load adds.
        db.addBtsDatabaseListener(table);
        db.loadDatabase(file.getPath());
        IpConfiguration ip = new IpConfiguration();
        ip.setMyAddress(new IpAddress("127.0.0.1"));
        server = new DhcpServer(db, ip, pool);
        server.addDhcpServerListener(new DhcpServerListener() {
            public void serverStarted(DhcpServerEvent e) {
                events.add("started");
            }

            public void serverStopped(DhcpServerEvent e) {
                events.add(e.getException());
            }
        });
        server.start();
        // Polls at most 200 × 10 ms = 2 s for the server thread to open its socket, and goes on
        // even if it never does.
        for (int i = 0; i < 200 && server.socket == null; i++) {
            Thread.sleep(10);
        }
    }

    @After
    public void stop() throws Exception {
        if (client != null) {
            client.close();
        }
        server.stopServer();
        server.join();
    }

    /**
     * The digit is appended as a single character, so only 1 to 9 give a well-formed MAC, e.g. 3 →
     * 00:11:22:33:01:03.
     */
    private BtsConfiguration bts(int mac) {
        return db.getBtsConfiguration(new MacAddress("00:11:22:33:01:0" + mac));
    }

    private String ask(int type, int mac, String vci, String requested) throws Exception {
        return ask(type, mac, vci, requested, true);
    }

    /**
     * Sends a DHCP message of this type from MAC 00:11:22:33:01:0mac (a REQUEST names the address, and this
     * server unless it is a rebooting client's) and returns the reply's type and yiaddr, or "none".
     */
    private String ask(int type, int mac, String vci, String requested, boolean naming) throws Exception {
        if (client == null) {
            client = new DatagramSocket(null);
            client.setReuseAddress(true);
            client.setBroadcast(true);
            client.bind(new InetSocketAddress(68));
            client.setSoTimeout(500);
        }
        ByteBuffer b = ByteBuffer.allocate(300);
        // Op 1 (request), hardware type 1, address length 6, hops 0, then the xid, secs 0 and
        // flags 0x8000, the broadcast bit, because the client has no address to receive a unicast
        // reply on.
        b.put(new byte[] {1, 1, 6, 0}).putInt(++xid).putInt(0x8000);
        // Skips the zeroed ciaddr, yiaddr, siaddr and giaddr to reach chaddr.
        b.position(28);
        b.put(new byte[] {0, 0x11, 0x22, 0x33, 1, (byte) mac});
        // Offset 236 ends the fixed part; after the magic cookie come option 53 (message type), 55
        // asking for options 1 and 3, and 60 with the vendor class length.
        b.position(236);
        b.putInt(0x63825363).put(new byte[] {53, 1, (byte) type, 55, 2, 1, 3, 60, (byte) vci.length()});
        b.put(vci.getBytes("ISO-8859-1"));
        if (requested != null) {
            b.put(new byte[] {50, 4}).put(InetAddress.getByName(requested).getAddress());
            if (naming) {
                b.put(new byte[] {54, 4, 127, 0, 0, 1});
            }
        }
        b.put((byte) 255);
        // The whole 300-byte buffer is sent; the bytes after the end option 255 stay zero.
        client.send(new DatagramPacket(b.array(), 300, InetAddress.getByName("255.255.255.255"), 67));
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
                client.receive(p);
                DhcpMessage m = new DhcpMessage(p);
                // Only replies (op 2) to this request's xid count; anything else is skipped until
                // the timeout.
                if (m.getOp() == 2 && m.getXid() == xid) {
                    return m.getDhcpMessageTypeName().trim() + " " + m.getYiaddr();
                }
            }
        } catch (SocketTimeoutException e) {
            return "none";
        }
    }

    @Test
    public void standInLeasesPoolAddressAndTableShowsDhcpConfigured() throws Exception {
        start("[ Pool ]\n127.0.1.10 - 127.0.1.20\n[ BTS : One ]\nMACAddress = 00:11:22:33:01:01\n");
        StandIn standIn = new StandIn(new String[] {"--dhcp", "--mac", "00:11:22:33:01:01"});
        try {
            // Waits up to 20 s for the Up line; substring(9) drops the time of day and the space
            // that start each logged line.
            assertEquals("Up: BTS-1800 1/0/0 on 127.0.1.10", standIn.waitFor("Up:", 20000).substring(9));
        } finally {
            standIn.stop();
        }
        // Returns only after every event already queued on the Swing event thread has run, so
        // table updates posted there are visible below.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals("127.0.1.10", table.getValueAt(0, 1).toString());
        // Column 3 holds the status colour object itself, hence assertSame.
        assertSame(BtsConfiguration.statusColor(BtsConfiguration.STATUS_CONFIGURED), table.getValueAt(0, 3));
        server.stopServer();
        server.join();
        // Stopping here leaves the @After stop calling stopServer and join a second time.
        assertEquals("[started, null]", events.toString());
    }

    @Test
    public void offersComeFromTheBtsAddressOrAFreePoolAddressAndOnlyToKnownDhcpBtss() throws Exception {
        // One pool address for A and B to compete for; A's lease lasts 1 s, Fixed has its own
        // address, and Off has DHCP turned off.
        start("[ Pool ]\n127.0.1.30\n[ BTS : A ]\nMACAddress = 00:11:22:33:01:01\nIPLeaseTime = 1\n"
              + "[ BTS : B ]\nMACAddress = 00:11:22:33:01:02\n[ BTS : Fixed ]\nMACAddress = 00:11:22:33:01:03\n"
              + "IPAddress = 127.0.1.200\n[ BTS : Off ]\nMACAddress = 00:11:22:33:01:04\nDHCP = no\n");
        assertEquals("DHCPOFFER 127.0.1.30", ask(1, 1, VCI, null));
        // a request's fixed part alone, with no cookie and no options, is dropped and the server goes on
        client.send(new DatagramPacket(Arrays.copyOf(new byte[] {1, 1, 6}, 236), 236, InetAddress.getByName("255.255.255.255"), 67));
        // The server still answers after the malformed packet.
        assertEquals("DHCPACK 127.0.1.30", ask(3, 1, VCI, "127.0.1.30"));
        // B gets nothing while A holds the only pool address.
        assertEquals("none", ask(1, 2, VCI, null));
        // Fixed is offered its configured address, which lies outside the pool.
        assertEquals("DHCPOFFER 127.0.1.200", ask(1, 3, VCI, null));
        assertEquals("none", ask(1, 4, VCI, null)); // DHCP off
        assertEquals("none", ask(1, 5, VCI, null)); // unknown MAC
        // Polls up to 300 × 10 ms = 3 s for A's 1-second lease to expire.
        for (int i = 0; i < 300 && bts(1).getDhcpStatus() == BtsConfiguration.STATUS_CONFIGURED; i++) {
            Thread.sleep(10);
        }
        assertEquals(BtsConfiguration.STATUS_UNCONFIGURED, bts(1).getDhcpStatus());
        assertEquals("?.?.?.?", bts(1).getIpAddressToDisplay());
        assertEquals("none", ask(1, 2, "other.vendor", null));
        // A's expired lease freed the address for B.
        assertEquals("DHCPOFFER 127.0.1.30", ask(1, 2, VCI, null));
    }

    @Test
    public void requestsAreAckedOnlyForTheBtsAddressOrAPoolAddressNoOtherBtsHolds() throws Exception {
        // Two pool addresses: A takes .30, and B must end up with .31.
        start("[ Pool ]\n127.0.1.30 - 127.0.1.31\n[ BTS : A ]\nMACAddress = 00:11:22:33:01:01\n"
              + "[ BTS : B ]\nMACAddress = 00:11:22:33:01:02\n[ BTS : Fixed ]\nMACAddress = 00:11:22:33:01:03\n"
              + "IPAddress = 127.0.1.200\n");
        assertEquals("DHCPOFFER 127.0.1.30", ask(1, 1, VCI, null));
        assertEquals("DHCPACK 127.0.1.30", ask(3, 1, VCI, "127.0.1.30"));
        // B asks for the address A holds and is refused; a NAK carries yiaddr 0.0.0.0.
        assertEquals("DHCPNAK 0.0.0.0", ask(3, 2, VCI, "127.0.1.30"));
        assertEquals("DHCPACK 127.0.1.30", ask(3, 1, VCI, "127.0.1.30"));
        // a rebooting BTS asks for its address again without naming a server
        assertEquals("DHCPACK 127.0.1.30", ask(3, 1, VCI, "127.0.1.30", false));
        // An address outside the pool is refused, and B stays unconfigured.
        assertEquals("DHCPNAK 0.0.0.0", ask(3, 2, VCI, "127.0.1.99"));
        assertEquals(BtsConfiguration.STATUS_UNCONFIGURED, bts(2).getDhcpStatus());
        assertEquals("DHCPACK 127.0.1.31", ask(3, 2, VCI, "127.0.1.31"));
        // A BTS with a configured address is refused any other address.
        assertEquals("DHCPNAK 0.0.0.0", ask(3, 3, VCI, "127.0.1.201"));
        assertEquals("DHCPACK 127.0.1.200", ask(3, 3, VCI, "127.0.1.200"));
        assertEquals("127.0.1.30", bts(1).getIpAddressToDisplay());
        assertEquals(BtsConfiguration.STATUS_CONFIGURED, bts(1).getDhcpStatus());
    }
}
