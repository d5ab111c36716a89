/*
 * Drives the chooser, the /PROXY start option, a procedure dialog and the CLI window against
 * StandIn processes. One StandIn started with --proxy runs for the whole class at 127.0.5.10. bts
 * builds a configuration whose database has found that address as both primary and secondary
 * proxy, so every procedure goes through it. Each test then polls a progress bar, table or text
 * area for up to a few seconds, and asks the proxy, through waitFor and show, what it received.
 */
package com.dalrevia.btsinstaller;

import static com.dalrevia.btsinstaller.ActionDialogTest.all;
import static com.dalrevia.btsinstaller.ActionDialogTest.answer;
import static com.dalrevia.btsinstaller.ActionDialogTest.find;
import static com.dalrevia.btsinstaller.ActionDialogTest.press;
import static com.dalrevia.btsinstaller.ActionDialogTest.texts;
import static com.dalrevia.btsinstaller.ActionDialogTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrevia.btsinstaller.cli.CliClient;
import com.dalrevia.dhcp.IpAddressPool;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpConfiguration;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Find and proxy mode against the base station stand-in (needs a display, e.g. Xvfb): the chooser
 * lists the stand-ins that answer its broadcast, /PROXY finds a stand-in acting as OML proxy (or
 * falls back to direct mode), and a procedure and the CLI window work through that proxy.
 */
public class FindAndProxyTest {

    /**
     * Shared by every test and started once per class, so the tests must not stop or reconfigure
     * it.
     */
    static StandIn proxy;

    @BeforeClass
    public static void startProxy() throws Exception {
        // Unit 21/0/0 and this MAC address show up in the chooser rows and the CLI prompt checked
        // below.
        proxy = new StandIn(new String[] {"--ip", "127.0.5.10", "--unit-id", "21/0/0", "--mac", "00:11:22:33:44:10", "--proxy"});
    }

    @AfterClass
    public static void stopProxy() throws Exception {
        proxy.stop();
    }

    /** A BTS of a database in proxy mode, proxy 127.0.5.10 found as primary and secondary. */
    static BtsConfiguration bts(String unitId) throws Exception {
        // The Abis timeout is lowered to 3 so that a refused or silent connection ends within the
        // tests' waits.
        Timeouts t = new Timeouts();
        t.setAbisTimeout(3);
        BtsDatabase db = new BtsDatabase(new IpAddressPool(), t);
        // Marking both proxies as found lets the database use proxy mode without the probe the GUI
        // does at start.
        db.getProxyConfiguration().setIpAddress(new IpAddress("127.0.5.10"));
        db.getProxyConfiguration().setPrimaryOmlProxyFound();
        db.getProxyConfiguration().setSecondaryOmlProxyFound();
        BtsConfiguration bts = db.createBts();
        // The BTS is given the proxy's own address; a test that wants a refusal then sets a
        // different one.
        bts.setIpAddress(new IpAddress("127.0.5.10"));
        Gsm1221UnitId id = new Gsm1221UnitId();
        id.parse(unitId);
        bts.setUnitId(id);
        return bts;
    }

    /** The chooser's rows, sorted, once it lists n. */
    static List rows(JTable table, int n) throws Exception {
        // Polls every 50 ms for up to 5 s until the model has n rows. On timeout it goes on with
        // whatever rows exist, so the caller's assertEquals shows the actual list.
        for (long end = System.currentTimeMillis() + 5000; table.getModel().getRowCount() != n && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        List l = new ArrayList();
        for (int r = 0; r < table.getModel().getRowCount(); r++) {
            l.add(table.getModel().getValueAt(r, 0) + " " + table.getModel().getValueAt(r, 1) + " "
                  + table.getModel().getValueAt(r, 2) + " " + table.getModel().getValueAt(r, 3));
        }
        // Sorting removes any dependence on the order in which the answers arrived.
        Collections.sort(l);
        return l;
    }

    @Test
    public void chooserListsAnsweringStandInsRefreshesAndSelects() throws Exception {
        // A second StandIn, not a proxy, with its own address, unit and location, so the chooser
        // must list two different rows.
        StandIn other = new StandIn(new String[] {"--ip", "127.0.5.1", "--unit-id", "11/0/0", "--mac", "00:11:22:33:44:01", "--location", "Roof A"});
        IpConfiguration ip = new IpConfiguration();
        ip.setMyAddress(new IpAddress("127.0.0.1"));
        ip.setListenOnly(true);
        ip.setMySubnetMask(new IpAddress("255.0.0.0"));
        BtsChooser chooser = new BtsChooser(null, false, ip);
        JTable table = (JTable) all(chooser, JTable.class, null).get(0);
        try {
            assertEquals("[127.0.5.1 00:11:22:33:44:01 11/0/0 Roof A, 127.0.5.10 00:11:22:33:44:10 21/0/0 Stand-in]",
                         rows(table, 2).toString());
        } finally {
            // The second StandIn is stopped in finally, so a failure cannot leave it running for
            // later tests; stopping it is also what the Refresh check below relies on.
            other.stop();
        }
        // After Refresh only the proxy still answers, so the list must drop to one row and not
        // keep the stopped StandIn.
        press(chooser, "Refresh");
        assertEquals("[127.0.5.10 00:11:22:33:44:10 21/0/0 Stand-in]", rows(table, 1).toString());
        table.setRowSelectionInterval(0, 0);
        press(chooser, "Select");
        // Select closes the chooser and leaves the chosen row in getSelectedBtss.
        assertFalse(chooser.isDisplayable());
        assertEquals("127.0.5.10", ((BtsChooser.BtsInfo) chooser.getSelectedBtss().iterator().next()).ipAddr.toString());
    }

    @Test
    public void proxyOptionFindsStandInOrFallsBackToDirectMode() throws Exception {
        // Log directory and SSL control are set in the user preferences the GUI reads when it is
        // constructed.
        Preferences prefs = Preferences.userRoot().node("com.dalrevia.btsinstaller");
        prefs.put("logfiledir", System.getProperty("java.io.tmpdir"));
        prefs.putInt("sslcontrol", SslConfiguration.MANDATORY);
        // The GUI is built directly rather than through main, with the /PROXY option and the
        // proxy's address.
        BtsInstallerGui gui = new BtsInstallerGui(new String[] {"/PROXY", "127.0.5.10"});
        assertTrue(texts(gui.getContentPane()), texts(gui.getContentPane()).contains("Using proxy \"127.0.5.10\" (primary and secondary)\nProxy mode\n"));
        // Options offer no SSL control in proxy mode
        gui.setVisible(true);
        // Index 1 picks the second button labelled "Configure...", the one that opens
        // TimeoutsDialog.
        press(gui, "Configure...", 1);
        assertNull(find(window(TimeoutsDialog.class), JLabel.class, "SSL control:"));
        press(window(TimeoutsDialog.class), "Cancel");
        // and accepting them keeps the stored SSL control
        press(gui, "Configure...", 1);
        press(window(TimeoutsDialog.class), "OK");
        // The stored value is still MANDATORY after OK, even though the dialog offered no SSL
        // control to change it.
        assertEquals(SslConfiguration.MANDATORY, prefs.getInt("sslcontrol", 0));
        prefs.remove("sslcontrol");
        gui.dispose();
        // A primary proxy port that never answers: its probe times out and closes the connection
        prefs.node("timeouts").putInt("abis", 1);
        // A backlog of 1 is enough because the GUI makes a single probe connection here; the
        // socket accepts but never writes.
        ServerSocket silent = new ServerSocket(3005, 1, InetAddress.getByName("127.0.5.99"));
        final BtsInstallerGui[] direct = new BtsInstallerGui[1];
        // The constructor runs on its own thread because it blocks: first on the probe, then on
        // the message box it shows. The test thread stays free to serve the socket and answer that
        // box.
        Thread t = new Thread() {
            public void run() {
                try {
                    direct[0] = new BtsInstallerGui(new String[] {"/PROXY", "127.0.5.99"});
                } catch (Exception e) {
                }
            }
        };
        t.start();
        Socket probe = silent.accept();
        // Reads until the GUI closes the connection. The 5 s read timeout makes the test fail with
        // an exception rather than hang if it never does.
        probe.setSoTimeout(5000);
        for (InputStream in = probe.getInputStream(); in.read() != -1;) {
        }
        silent.close();
        // The Abis preference is removed so that later GUIs in this JVM use their normal timeout.
        prefs.node("timeouts").remove("abis");
        assertEquals("BTS Installer", ((JDialog) window(JOptionPane.class)).getTitle());
        // The text is checked only up to the address, with the two spaces the message has after
        // "at".
        assertTrue(answer("OK").startsWith("BTS Installer was unable to contact a proxy\nat  \"127.0.5.99\"."));
        // After the message is answered the constructor goes on in direct mode, so the thread can
        // end and direct[0] is set.
        t.join(5000);
        assertTrue(texts(direct[0].getContentPane()).contains("Direct network connection\n"));
        direct[0].dispose();
    }

    @Test
    public void procedureWorksThroughProxyByUnitIdAndByIp() throws Exception {
        String[] units = {"21/0/0", "22/0/0"};
        // The proxy is expected to log the first unit's GetAttributes on port 3005 and the
        // second's on 3006, in the same order as units.
        String[] ports = {">3005 rx GetAttributes", ">3006 rx GetAttributes"};
        for (int i = 0; i < units.length; i++) {
            BtsGetSwConfigurationDialog d = new BtsGetSwConfigurationDialog(new JDialog(), false, bts(units[i]));
            // Polls for up to 5 s until the dialog holds a software configuration, then closes the
            // dialog before asserting so that a failure does not leave it open.
            for (long end = System.currentTimeMillis() + 5000; d.getSwConfiguration() == null && System.currentTimeMillis() < end;) {
                Thread.sleep(50);
            }
            d.dispose();
            assertNotNull(units[i], d.getSwConfiguration());
            proxy.waitFor(ports[i], 1000);
        }
    }

    @Test
    public void aBtsThatBothProxiesRefuseEndsWithTheProxysReason() throws Exception {
        BtsConfiguration bts = bts("5/5/5");
        bts.setIpAddress(new IpAddress("127.0.5.50"));
        BtsGetSwConfigurationDialog d = new BtsGetSwConfigurationDialog(new JDialog(), false, bts);
        JProgressBar bar = (JProgressBar) find(d, JProgressBar.class, null);
        // Waits up to 10 s, longer than elsewhere, because the test name expects both proxies to
        // refuse before the progress bar shows the final reason.
        for (long end = System.currentTimeMillis() + 10000; !bar.getString().startsWith("The proxy") && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        d.dispose();
        assertEquals("The proxy refused the connection - No Route To Host with this Identity - not a proxy for 127.0.5.50", bar.getString());
        // The last refusal, a ProxyNack, is expected to be sent from port 3006.
        proxy.waitFor(">3006 tx ProxyNack", 1000);
    }

    @Test
    public void cliWindowWorksThroughProxyAndClosingEndsTheTest() throws Exception {
        final BtsConfiguration bts = bts("21/0/0");
        final CliClient[] cli = new CliClient[1];
        // CliClient is a Swing window, so it is built on the event thread and the test waits until
        // it exists.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                cli[0] = new CliClient(false, bts);
            }
        });
        press(cli[0], "Connect");
        JTextArea area = (JTextArea) all(cli[0], JTextArea.class, null).get(0);
        // The prompt is formed from the unit ID, so seeing "nanoBTS 21/0/0> " shows the session
        // reached the right unit through the proxy.
        for (long end = System.currentTimeMillis() + 5000; !area.getText().contains("nanoBTS 21/0/0> ") && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        List fields = all(cli[0], JTextField.class, null);
        JTextField editable = null;
        // Of the window's text fields, the last editable one is taken as the command box.
        for (int i = 0; i < fields.size(); i++) {
            editable = ((JTextField) fields.get(i)).isEditable() ? (JTextField) fields.get(i) : editable;
        }
        final JTextField box = editable;
        // the stand-in may answer before its test thread has set what it runs: ask until it has
        for (long end = System.currentTimeMillis() + 5000; !area.getText().contains("test 0x47") && System.currentTimeMillis() < end; Thread.sleep(200)) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    box.setText("show test");
                    // Enter is sent as a KEY_PRESSED event to the field, as typing would, so the
                    // window's own key handling sends the command.
                    box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                }
            });
        }
        assertTrue(area.getText(), area.getText().contains("show test\ntest 0x47"));
        press(cli[0], "Close");
        // Closing the window must first make the client send StopTest to the proxy; the window
        // then disappears within 5 s.
        proxy.waitFor("rx StopTest", 5000);
        for (long end = System.currentTimeMillis() + 5000; cli[0].isDisplayable() && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertFalse(cli[0].isDisplayable());
        // The proxy's "test" value shows that the test started in the CLI session was really
        // ended.
        assertEquals("stopped", proxy.show("test"));
    }
}
