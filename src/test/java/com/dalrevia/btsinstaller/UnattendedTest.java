package com.dalrevia.btsinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrevia.dhcp.DhcpServerTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The command line (needs a display and an isolated network namespace): BTS arguments add rows to the
 * main window's table; "/AUTO file", run in a child JVM because the program exits at the end, loads
 * the file, leases the address of its DHCP base station (a --dhcp stand-in), writes the log file
 * and exits.
 */
public class UnattendedTest {

    /** The child JVM: log directory args[0], own address 127.0.0.1, a short DHCP decline timeout, then /AUTO args[1]. */
    public static void main(String[] args) throws Exception {
        Preferences prefs = Preferences.userRoot().node("com.dalrevia.btsinstaller");
        prefs.put("logfiledir", args[0]);
        prefs.put("ipaddress", "127.0.0.1");
        prefs.node("timeouts").putInt("dhcpdecline", 1);
        BtsInstallerGui.main(new String[] {"/AUTO", args[1]});
    }

    @Test
    public void autoLoadsConfiguresTheDhcpBtsWritesTheLogAndExits() throws Exception {
        DhcpServerTest.stopServers();
        File dir = Files.createTempDirectory("auto").toFile();
        File config = new File(dir, "site.cfg");
        FileWriter w = new FileWriter(config);
        w.write("[ Default ]\nDHCP = yes\nSubnetMask = 255.0.0.0\nConfigureUnitId = no\nNVRAM = no\n"
                + "[ Pool ]\n127.0.1.40 - 127.0.1.41\n[ BTS : Auto ]\nMACAddress = 00:11:22:33:01:07\n");
        w.close();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.util.prefs.userRoot=" + dir, "-cp", System.getProperty("java.class.path"),
                UnattendedTest.class.getName(), dir.getPath(), config.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        StandIn standIn = null;
        try {
            // the stand-in starts once the file is loaded (its log exists), so its first DISCOVER is answered
            for (int i = 0; i < 200 && log(dir) == null; i++) {
                Thread.sleep(50);
            }
            standIn = new StandIn(new String[] {"--dhcp", "--mac", "00:11:22:33:01:07"});
            assertTrue("did not exit", p.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
            assertEquals("Up: BTS-1800 1/0/0 on 127.0.1.40", standIn.waitFor("Up:", 1000).substring(9));
            assertEquals("127.0.1.40 (DHCP), MAC 00:11:22:33:01:07", standIn.show("127.0.1.40", "ip"));
        } finally {
            p.destroy();
            if (standIn != null) {
                standIn.stop();
            }
        }
        String log = new String(Files.readAllBytes(log(dir).toPath()), "ISO-8859-1");
        assertTrue(log, log.contains("Configuration file " + config + " loaded"));
        assertTrue(log, log.contains("127.0.1.40        Sent:     DHCPACK"));
        assertTrue(log, log.contains("127.0.1.40        configuration succeeded"));
    }

    /** The log file the run names after the configuration file, or null. */
    private static File log(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith("site_")) {
                return files[i];
            }
        }
        return null;
    }

    private static JTable table(Component c) {
        if (c instanceof JTable) {
            return (JTable) c;
        }
        Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) {
            JTable t = table(children[i]);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void btsArgumentsAddRows() throws Exception {
        DhcpServerTest.stopServers();
        Preferences.userRoot().node("com.dalrevia.btsinstaller").put("logfiledir", System.getProperty("java.io.tmpdir"));
        BtsInstallerGui.main(new String[] {"127.0.1.210|5/0/1", "127.0.1.211"});
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        Frame gui = null;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof BtsInstallerGui && frames[i].isDisplayable()) {
                gui = frames[i];
            }
        }
        try {
            JTable t = table(gui);
            StringBuilder rows = new StringBuilder();
            for (int row = 0; row < t.getRowCount(); row++) {
                rows.append(t.getValueAt(row, 1)).append(' ').append(t.getValueAt(row, 2)).append(';');
            }
            assertEquals("127.0.1.210 5/0/1;127.0.1.211 0/0/0;", rows.toString());
        } finally {
            gui.dispose();
            DhcpServerTest.stopServers();
        }
    }
}
