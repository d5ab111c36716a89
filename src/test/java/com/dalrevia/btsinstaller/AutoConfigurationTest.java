package com.dalrevia.btsinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrevia.dhcp.DhcpServer;
import com.dalrevia.dhcp.IpAddressPool;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Auto (the main window's Auto button: AutoConfiguration over the BTSs of a loaded configuration
 * file) against the base station stand-in, for each step AutoBtsConfiguration queues (DHCP, connect,
 * unit id with and without reset, NVRAM set and re-read, software download with make default and
 * reset, CRL download, switch software version); then the rules they rest on: the NVRAM re-read
 * check, a failing run, Cancel of a software and of a certificate download.
 */
public class AutoConfigurationTest {

    private static final String STUBS = new File("stubs").getAbsolutePath() + File.separator;
    private final Logger logger = Logger.getLogger("com.dalrevia.btsinstaller");
    private final StringBuffer records = new StringBuffer();
    private final Handler handler = new Handler() {
        public void publish(LogRecord r) {
            records.append(r.getMessage()).append('\n');
        }

        public void flush() {
        }

        public void close() {
        }
    };
    private final Timeouts timeouts = new Timeouts();
    private BtsDatabase db;
    private CountDownLatch end;

    @Before
    public void setUp() {
        logger.addHandler(handler);
        // the stand-in is back 2 s after a reset, the shutdown delay must be shorter; it opens OML
        // just after its DHCP ACK
        timeouts.setShutdownTimeout(1);
        timeouts.setDhcpdeclineTimeout(1);
        timeouts.setAbisTimeout(2);
        timeouts.set1221Timeout(2);
    }

    @After
    public void tearDown() {
        logger.removeHandler(handler);
    }

    /** Loads a configuration file with one BTS, of MAC 00:11:22:33:44:55, unit id 1/0/0 and these lines. */
    private BtsConfiguration load(String lines) throws Exception {
        File f = File.createTempFile("auto", ".cfg");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("[ Default ]\nSubnetMask = 255.0.0.0\n[ BTS : Site A ]\nMACAddress = 00:11:22:33:44:55\nUnitId = 1/0/0\n" + lines);
        w.close();
        db = new BtsDatabase(new IpAddressPool(), timeouts);
        SslConfiguration ssl = new SslConfiguration();
        ssl.setSslControl(SslConfiguration.DISABLED); // as the main window sets it without the security library
        db.setSslConfiguration(ssl);
        db.loadDatabase(f.getPath());
        return (BtsConfiguration) db.iterator().next();
    }

    private AutoConfiguration newAuto() {
        records.setLength(0);
        final CountDownLatch done = end = new CountDownLatch(1);
        return new AutoConfiguration(new AutoConfigurationListener() {
            public void autoConfigurationFinished(AutoConfigurationEvent e) {
                done.countDown();
            }
        });
    }

    /** Starts Auto over every BTS of the database, as the main window's Auto button does. */
    private AutoConfiguration start() {
        AutoConfiguration auto = newAuto();
        for (Iterator i = db.iterator(); i.hasNext();) {
            auto.addBts((BtsConfiguration) i.next());
        }
        auto.start();
        return auto;
    }

    /** Waits for the run to end and returns its log. */
    private String finished() throws InterruptedException {
        assertTrue(records.toString(), end.await(30, TimeUnit.SECONDS));
        return records.toString();
    }

    private String succeeded() throws InterruptedException {
        String log = finished();
        assertTrue(log, log.contains("configuration succeeded"));
        return log;
    }

    private static String status(BtsConfiguration bts) {
        return "" + bts.getDhcpStatus() + bts.getUnitIdStatus() + bts.getNvramStatus() + bts.getDownloadStatus();
    }

    @Test
    public void dhcpBtsGetsItsUnitIdNvAttributesAndSoftware() throws Exception {
        BtsConfiguration bts = load("DHCP = yes\nIPAddress = 127.0.2.11\nConfigureUnitId = yes\nNewUnitId = 42/0/0\n"
                + "ResetBtsUnitId = yes\nNVRAM = yes\nSendLocation = yes\nSendUnitName = yes\nUnitName = auto-1\n"
                + "Download = yes\nCodeFilename = " + STUBS + "sample_R5.3.0.sdp\nMakeDefault = yes\nResetBtsCode = yes\n");
        // port 67 is this JVM's: a server another test left running is stopped first
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
            Object t = i.next();
            if (t instanceof DhcpServer) {
                ((DhcpServer) t).stopServer();
            }
        }
        IpConfiguration ip = new IpConfiguration();
        ip.setMyAddress(new IpAddress("127.0.0.1"));
        DhcpServer dhcp = new DhcpServer(db, ip, new IpAddressPool());
        dhcp.start();
        StandIn standIn = null;
        try {
            start();
            // the base station is switched on once Auto waits for its DHCP
            standIn = new StandIn(new String[] {"--dhcp", "--mac", "00:11:22:33:44:55"});
            succeeded();
            assertEquals("1111", status(bts));
            assertEquals("127.0.2.11 (DHCP), MAC 00:11:22:33:44:55", StandIn.show("127.0.2.11", "ip"));
            assertEquals("42/0/0", StandIn.show("127.0.2.11", "unitid"));
            String attributes = StandIn.show("127.0.2.11", "attributes");
            assertTrue(attributes, attributes.contains("142 IpaLocation 8e 00 07 53 69 74 65 20 41 00\n")); // "Site A"
            assertTrue(attributes, attributes.contains("147 IpaUnitName 93 00 07 61 75 74 6f 2d 31 00\n")); // "auto-1"
            String sw = StandIn.show("127.0.2.11", "sw");
            assertTrue(sw, sw.contains("1000 120A001 R5.3.0 running\n") && sw.contains("2001 120A002 R5.3.0 running"));
        } finally {
            dhcp.stopServer();
            if (standIn != null) {
                standIn.stop();
            }
        }
    }

    @Test
    public void unitIdWithoutResetThenSwitchToTheOtherTrxSoftware() throws Exception {
        StandIn standIn = new StandIn(new String[] {"--ip", "127.0.2.12"});
        try {
            BtsConfiguration bts = load("IPAddress = 127.0.2.12\nConfigureUnitId = yes\nNewUnitId = 43/0/0\n"
                    + "ResetBtsUnitId = no\nDownload = yes\nDownloadWhat = 3\nSwitchTrx = yes\nResetBtsSwitch = yes\n");
            start();
            String log = succeeded();
            assertEquals("0101", status(bts));
            // one reset, the switch's: the new unit id is there before it
            standIn.waitFor("Up: BTS-1800 43/0/0", 5000);
            assertEquals(log.indexOf("REINITIALISE"), log.lastIndexOf("REINITIALISE"));
            assertEquals("1000 120A001 R5.1.0 running\n1000 120A001 R5.2.1\n2000 120A004 R2.0.0 running\n"
                    + "2001 120A002 R5.2.1 running\n2001 120A002 R5.1.0", standIn.show("sw"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void crlDownloadIsCheckedAndTheSameCrlAgainFailsTheRun() throws Exception {
        StandIn standIn = new StandIn(new String[] {"--ip", "127.0.2.13"});
        try {
            load("IPAddress = 127.0.2.13\nDownload = yes\nDownloadWhat = 2\nCrlFilename = " + STUBS
                    + "standin_crl_20261201000000Z.sdp\nResetBtsCrl = no\n");
            start();
            succeeded();
            assertTrue(standIn.show("security").endsWith("revocation date '20261201000000Z'"));
            start();
            String log = finished();
            assertTrue(log, log.contains("*ERROR*   File timestamp is not later than Revocation Date.\n"));
            assertTrue(log, log.contains("configuration ***FAILED***"));
            assertEquals("1 file(s), 100 bytes", standIn.show("downloads"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void nvAttributesReadBackOtherThanSetFailTheRun() throws Exception {
        StandIn standIn = new StandIn(new String[] {"--ip", "127.0.2.14"});
        try {
            BtsConfiguration bts = load("IPAddress = 127.0.2.14\nNVRAM = yes\nSendLocation = yes\n");
            // the re-read without the set before it: the BTS reports its own location, not "Site A"
            AutoConfiguration auto = newAuto();
            AutoBtsConfiguration a = new AutoBtsConfiguration(bts, auto, auto);
            a.timer = new Timer(true);
            a.stateList.add(new StateConnect(a));
            a.stateList.add(new StateNvramGet(a));
            a.stateList.add(new StateSucceed(a));
            a.stateList.add(new StateFinished(a));
            synchronized (auto) {
                a.nextState();
            }
            String log = finished();
            assertTrue(log, log.contains("Re-read of NV Attributes did not match set values"));
            assertTrue(log, log.contains("configuration ***FAILED***"));
            assertEquals(BtsConfiguration.STATUS_UNCONFIGURED, bts.getNvramStatus());
        } finally {
            standIn.stop();
        }
    }

    /** A certificate zip for the stand-in's serial (its MAC): the sample package as bts_001122334455.sdp. */
    private static String certZip() throws Exception {
        File f = File.createTempFile("cert", ".zip");
        f.deleteOnExit();
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        z.putNextEntry(new ZipEntry("bts_001122334455.sdp"));
        z.write(Files.readAllBytes(new File(STUBS + "sample_R5.3.0.sdp").toPath()));
        z.close();
        return f.getPath();
    }

    @Test
    public void cancelStopsTheRunAndAbortsTheDownload() throws Exception {
        // the software download, then the certificate download
        String[] what = {"CodeFilename = " + STUBS + "sample_R5.3.0.sdp\n", "DownloadWhat = 1\nCertFilename = " + certZip() + "\n"};
        String[] name = {"Software", "Certificate"};
        for (int i = 0; i < what.length; i++) {
            StandIn standIn = new StandIn(new String[] {"--ip", "127.0.2.1" + (6 + i)});
            try {
                BtsConfiguration bts = load("IPAddress = 127.0.2.1" + (6 + i) + "\nDownload = yes\n" + what[i]);
                AutoConfiguration auto = start();
                // the abort that goes 1 s before LoadDataInitiate
                standIn.waitFor("rx LoadDataAbort", 5000);
                auto.cancel();
                String log = finished();
                assertTrue(log, log.contains("*ERROR*   " + name[i] + " Download cancelled\n"));
                assertTrue(log, log.contains("configuration ***FAILED***"));
                assertEquals(BtsConfiguration.STATUS_UNCONFIGURED, bts.getDownloadStatus());
                standIn.waitFor(" closed", 5000);
                String out = standIn.output();
                assertEquals(out, 2, out.split("rx LoadDataAbort").length - 1);
                assertEquals(out, -1, out.indexOf("LoadDataInitiate"));
                assertEquals("0 file(s)", standIn.show("downloads"));
                // past the time the download had set for its LoadDataInitiate: nothing more happens
                Thread.sleep(1500);
                assertEquals(log, records.toString());
            } finally {
                standIn.stop();
            }
        }
    }
}
