/*
 * Each test runs the main window against a fresh preferences node and temporary directory, which
 * open creates and end removes. launch builds the window on the event thread with invokeLater, so
 * that a message shown during start-up can be answered from the test thread. The tests locate
 * controls by their label text with find and after, change them with set, fill and select, and
 * read the program's state through get, own and the preferences. Most of the BTS data is checked
 * through the BtsDatabase object held in the window's btsDatabase field.
 */
package com.dalrevia.btsinstaller;

import static com.dalrevia.btsinstaller.ActionDialogTest.all;
import static com.dalrevia.btsinstaller.ActionDialogTest.answer;
import static com.dalrevia.btsinstaller.ActionDialogTest.close;
import static com.dalrevia.btsinstaller.ActionDialogTest.find;
import static com.dalrevia.btsinstaller.ActionDialogTest.press;
import static com.dalrevia.btsinstaller.ActionDialogTest.rows;
import static com.dalrevia.btsinstaller.ActionDialogTest.sync;
import static com.dalrevia.btsinstaller.ActionDialogTest.text;
import static com.dalrevia.btsinstaller.ActionDialogTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrevia.btsinstaller.BtsConfiguration.AttributeKey;
import com.dalrevia.dhcp.DhcpServer;
import com.dalrevia.dhcp.IpAddressPoolAddDialog;
import com.dalrevia.dhcp.IpAddressPoolDialog;
import com.dalrevia.sdp.SwDescriptionsDialog;
import com.dalrevia.utils.FilenameField;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpAddressField;
import com.dalrevia.utils.MacAddress;
import com.dalrevia.utils.NumericTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window's own dialogs, used as a user uses them (needs a display, e.g. Xvfb): each test
 * presses the main window's button, sets the dialog's fields, presses OK or Cancel and reads back
 * what the program keeps and uses. The program's own address is 127.0.0.1; stand-ins use 127.0.6.x.
 */
public class MainWindowDialogsTest {

    /**
     * The program's preferences node, rebuilt before each test so that no earlier test's settings
     * carry over.
     */
    Preferences prefs;
    /**
     * A new temporary directory for each test, with a log subdirectory; configuration files are
     * saved here.
     */
    File dir;
    /**
     * The window started by open. Tests that restart the program call close and start themselves
     * instead of using this.
     */
    BtsInstallerGui gui;

    @Before
    public void open() throws Exception {
        // Removing the node before recreating it clears every key and child node, including the
        // timeouts node used by other tests.
        Preferences.userRoot().node("com.dalrevia.btsinstaller").removeNode();
        prefs = Preferences.userRoot().node("com.dalrevia.btsinstaller");
        dir = Files.createTempDirectory("dialogs").toFile();
        new File(dir, "log").mkdir();
        prefs.put("logfiledir", new File(dir, "log").getPath());
        prefs.put("ipaddress", "127.0.0.1");
        gui = start();
    }

    @After
    public void end() throws Exception {
        // close runs before the preferences node is removed.
        close();
        prefs.removeNode();
    }

    /** Starts the program as main does, without its DHCP server; a message it shows first waits for an answer. */
    static void launch() {
        // invokeLater, not invokeAndWait: if the constructor or initialiseSecurity shows a modal
        // message, the test thread must not be blocked, so that it can answer the message.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    BtsInstallerGui g = new BtsInstallerGui(new String[0]);
                    g.setVisible(true);
                    // initialiseSecurity is private, so it is called through reflection. Any
                    // failure is rethrown as a RuntimeException on the event thread.
                    Method m = BtsInstallerGui.class.getDeclaredMethod("initialiseSecurity");
                    m.setAccessible(true);
                    m.invoke(g);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    static BtsInstallerGui start() throws Exception {
        launch();
        // Waits for the main window to exist, then syncs before handing it out.
        Window w = window(BtsInstallerGui.class);
        sync();
        return (BtsInstallerGui) w;
    }

    static Object get(Object o, String field) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared in
        // BtsInstallerGui itself and not in a superclass.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The component just after the label (or check box) with this text, in the label's parent. */
    static Component after(Component c, String label) {
        Component l = find(c, Component.class, label);
        Container p = l.getParent();
        // Looks for the label among its parent's children and returns the next one. It returns
        // null if the label is the parent's last child.
        for (int i = 0; i < p.getComponentCount() - 1; i++) {
            if (p.getComponent(i) == l) {
                return p.getComponent(i + 1);
            }
        }
        return null;
    }

    /** Sets a field as a user does, on the event thread. */
    static void set(final Component c, final Object v) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The specific field types are tested before the JTextComponent fallback so that
                // they get their own setters. The fallback writes String.valueOf(v), so 3600
                // becomes "3600".
                if (c instanceof JComboBox) {
                    ((JComboBox) c).setSelectedItem(v);
                } else if (c instanceof IpAddressField) {
                    ((IpAddressField) c).setIpAddress((IpAddress) v);
                } else if (c instanceof FilenameField) {
                    ((FilenameField) c).setText((String) v);
                } else {
                    ((JTextComponent) c).setText(String.valueOf(v));
                }
            }
        });
    }

    /** Changes every control of the configuration dialog: ticks every switch, then fills every field. */
    static void fill(final Window d) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                List l = all(d, AbstractButton.class, null);
                for (int i = 0; i < l.size(); i++) {
                    // doClick(0) clicks with no pressed delay, and each check box and radio button
                    // is clicked once. Every check box therefore flips, and in a radio group the
                    // last button clicked ends up selected.
                    if (l.get(i) instanceof JCheckBox || l.get(i) instanceof JRadioButton) {
                        ((AbstractButton) l.get(i)).doClick(0);
                    }
                }
                l = all(d, JTextComponent.class, null);
                for (int i = 0; i < l.size(); i++) {
                    ((JTextComponent) l.get(i)).setText(l.get(i) instanceof NumericTextField ? "1" : "x");
                }
                // Only the first combo box found is changed, and it is set to its last entry.
                JComboBox what = (JComboBox) find(d, JComboBox.class, null);
                what.setSelectedIndex(what.getItemCount() - 1);
            }
        });
    }

    /** Every value the BTS holds of its own (not inherited). */
    static Map own(BtsConfiguration bts) throws Exception {
        Map m = new HashMap();
        // getFields returns only public fields. Each one is read with get(null), so each must be a
        // static AttributeKey, or the cast fails.
        Field[] keys = AttributeKey.class.getFields();
        for (int i = 0; i < keys.length; i++) {
            // getAttributeWantedExplicit is used so that values inherited from the defaults are
            // left out and only what this BTS holds itself is compared.
            m.put(keys[i].getName(), bts.getAttributeWantedExplicit((AttributeKey) keys[i].get(null)));
        }
        return m;
    }

    static JTable select(Component c, final int first, final int last) throws Exception {
        final JTable t = (JTable) find(c, JTable.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selects exactly the rows first and last, not the rows between: for 0 and 2, row
                // 1 stays unselected.
                t.setRowSelectionInterval(first, first);
                t.addRowSelectionInterval(last, last);
            }
        });
        return t;
    }

    @Test
    public void configurationDialogStoresWhatChangedOnOkOnlyAndItLoadsBackTheSame() throws Exception {
        BtsDatabase db = (BtsDatabase) get(gui, "btsDatabase");
        set(find(gui, FilenameField.class, null), new File(dir, "site.cfg").getPath());
        press(gui, "Defaults");
        Window d = window(BtsConfigurationDialog.class);
        set(after(d, "IP lease time (s):"), 3600);
        press(d, "OK");
        assertEquals(3600, db.getDefaultConfiguration().getIpLeaseTime());
        press(gui, "New");
        d = window(BtsConfigurationDialog.class);
        assertEquals("3600", text(after(d, "IP lease time (s):")));
        press(d, "Cancel");
        // Cancel on New must not add a BTS, even though the dialog opened with the default values.
        assertTrue(db.isEmpty());

        press(gui, "New");
        d = window(BtsConfigurationDialog.class);
        fill(d);
        press(d, "OK");
        assertFalse(d.isShowing());
        BtsConfiguration bts = (BtsConfiguration) db.iterator().next();
        Map entered = own(bts);
        assertEquals("x", bts.getLocation());
        assertEquals(new IpAddress("1.1.1.1"), bts.getIpAddress());
        assertEquals(1, bts.getIpLeaseTime());
        assertEquals("x", bts.getCodeFilename());
        // Save becomes enabled together with the database's dirty flag.
        assertTrue(db.isDirty() && find(gui, AbstractButton.class, "Save").isEnabled());

        select(gui, 0, 0);
        press(gui, "Edit");
        d = window(BtsConfigurationDialog.class);
        fill(d);
        press(d, "Cancel");
        // Cancel after changing every control must leave every explicit value as it was.
        assertEquals(entered, own(bts));

        press(gui, "Save");
        press(gui, "Load");
        // Load asks a question first, and "Yes" lets the reload go on.
        answer("Yes");
        bts = (BtsConfiguration) db.iterator().next();
        assertEquals(entered, own(bts));
        assertFalse(db.isDirty());
        select(gui, 0, 0);
        press(gui, "Edit");
        // OK with nothing changed must neither change any value nor mark the database dirty, since
        // only what changed is stored.
        press(window(BtsConfigurationDialog.class), "OK");
        assertEquals(entered, own(bts));
        assertFalse(db.isDirty());
    }

    @Test
    public void sdpContentsButtonListsThePackagesSoftware() throws Exception {
        press(gui, "New");
        Window d = window(BtsConfigurationDialog.class);
        // Download is pressed first so that the code file field and the Software... button can be
        // used.
        press(d, "Download");
        set(after(d, "Code file:"), new File("stubs/sample_R5.3.0.sdp").getAbsolutePath());
        press(d, "Software...");
        String rows = rows(window(SwDescriptionsDialog.class), " ");
        // Expects exactly two lines, whose last two columns name the two packages and the R5.3.0
        // release in the sample SDP.
        assertTrue(rows, rows.matches("(?s)[^\n]*120A001 R5\\.3\\.0\n[^\n]*120A002 R5\\.3\\.0\n"));
    }

    @Test
    public void deleteRemovesTheSelectedRowsAfterAsking() throws Exception {
        BtsDatabase db = (BtsDatabase) get(gui, "btsDatabase");
        for (int i = 0; i < 3; i++) {
            // The BTSs are added straight into the database, and sync lets the table catch up
            // before rows are selected.
            db.createBts().setLocation("site " + i);
        }
        sync();
        JTable t = select(gui, 0, 2);
        // Row 1, the only one not selected, gives the value in the table's last column that must
        // survive the deletion.
        String kept = String.valueOf(t.getValueAt(1, t.getColumnCount() - 1));
        press(gui, "Delete");
        // Answering "No" must leave all three rows.
        answer("No");
        assertEquals(3, t.getRowCount());
        press(gui, "Delete");
        answer("Yes");
        assertEquals(1, t.getRowCount());
        assertEquals(kept, ((BtsConfiguration) db.iterator().next()).getLocation());
    }

    @Test
    public void optionsAreUsedAndKeptAndOfferNoSslWithoutSslConfiguration() throws Exception {
        BtsDatabase db = (BtsDatabase) get(gui, "btsDatabase");
        // Index 1 picks the second "Configure..." button, the one that opens TimeoutsDialog.
        press(gui, "Configure...", 1);
        Window d = window(TimeoutsDialog.class);
        set(after(d, "Abis timeout (s):"), 3);
        set(after(d, "SW download window:"), 7);
        set(after(d, "SSL control:"), "Optional");
        press(d, "OK");
        // A BTS created after OK takes the new Abis timeout and download window.
        BtsConfiguration bts = db.createBts();
        assertEquals(3, bts.getAbisTimeout());
        assertEquals(7, bts.getSwDownloadWindow());
        assertEquals(SslConfiguration.OPTIONAL, db.getSslConfiguration().getSslControl());
        press(gui, "Configure...", 1);
        d = window(TimeoutsDialog.class);
        set(after(d, "Abis timeout (s):"), 9);
        press(d, "Cancel");
        // Cancel must not change values already applied: the BTS keeps 3 rather than 9.
        assertEquals(3, bts.getAbisTimeout());

        close();
        // A new window started from the same preferences must read the stored options back.
        db = (BtsDatabase) get(start(), "btsDatabase");
        assertEquals(3, db.getTimeouts().getAbisTimeout());
        assertEquals(7, db.getTimeouts().getSwDownloadWindow());
        assertEquals(SslConfiguration.OPTIONAL, db.getSslConfiguration().getSslControl());
    }

    @Test
    public void aboutShowsThatThereIsNoSecurityLibrary() throws Exception {
        press(gui, "About");
        assertTrue(find(window(AboutDialog.class), JLabel.class, "Certificate serial number: (no DLL)") != null);
    }

    @Test
    public void logDirectoryComesFromBrowseOrFromBesideTheConfigurationFile() throws Exception {
        close();
        // Without logfiledir the start-up message must be answered before the window can be used,
        // and New stays disabled until a log directory is known.
        prefs.remove("logfiledir");
        launch();
        assertTrue(answer("OK").startsWith("No Log file directory"));
        Window g = window(BtsInstallerGui.class);
        assertFalse(find(g, AbstractButton.class, "New").isEnabled());
        // Index 0 picks the first "Browse..." button, the log directory one.
        press(g, "Browse...", 0);
        final JFileChooser fc = (JFileChooser) find(window(JFileChooser.class), JFileChooser.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The chooser is driven on the event thread, selecting dir and approving it as a
                // click on its approve button would.
                fc.setSelectedFile(dir);
                fc.approveSelection();
            }
        });
        sync();
        assertTrue(find(g, AbstractButton.class, "New").isEnabled());
        // The chosen directory is stored as an absolute path.
        assertEquals(dir.getAbsolutePath(), prefs.get("logfiledir", ""));

        close();
        prefs.remove("logfiledir");
        launch();
        answer("OK");
        g = window(BtsInstallerGui.class);
        set(find(g, FilenameField.class, null), new File(dir, "site.cfg").getPath());
        assertTrue(find(g, AbstractButton.class, "New").isEnabled());
        assertEquals(new File(dir, "log").getAbsolutePath(), prefs.get("logfiledir", ""));
    }

    @Test
    public void ipAddressConfigurationIsUsedByFindAndKeptForTheNextStart() throws Exception {
        // Index 0 picks the first "Configure...", the one that opens the IP address configuration.
        press(gui, "Configure...", 0);
        Window d = window(BtsInstallerConfigurationDialog.class);
        assertEquals("127.0.0.1", text(after(d, "DHCP Server IP Address:")));
        press(d, "Listen Only on This Address");
        set(after(d, "Using This Subnet Mask:"), new IpAddress("255.0.0.0"));
        press(d, "OK");
        StandIn bts = new StandIn(new String[] {"--ip", "127.0.6.20", "--location", "found"});
        press(gui, "Find...");
        Window f = window(BtsChooser.class);
        try {
            // Polls up to 5 s for the chooser to list the StandIn; Cancel and stop run in finally
            // so that neither outlives a failure.
            for (long end = System.currentTimeMillis() + 5000; rows(f, " ").isEmpty() && System.currentTimeMillis() < end;) {
                Thread.sleep(50);
            }
            assertTrue(rows(f, " "), rows(f, " ").startsWith("127.0.6.20 "));
        } finally {
            press(f, "Cancel");
            bts.stop();
        }
        close();
        // A restarted window must show the same address, the listen-only box and the mask, read
        // back from preferences.
        press(start(), "Configure...", 0);
        d = window(BtsInstallerConfigurationDialog.class);
        assertEquals("127.0.0.1", text(after(d, "DHCP Server IP Address:")));
        assertTrue(((JCheckBox) find(d, JCheckBox.class, "Listen Only on This Address")).isSelected());
        assertEquals(new IpAddress("255.0.0.0"), ((IpAddressField) after(d, "Using This Subnet Mask:")).getIpAddress());
    }

    @Test
    public void poolAddsRangesUpToTheLastByteDeletesSavesAndShowsLeases() throws Exception {
        set(find(gui, FilenameField.class, null), new File(dir, "site.cfg").getPath());
        press(gui, "Pool");
        Window p = window(IpAddressPoolDialog.class);
        press(p, "Add...");
        Window a = window(IpAddressPoolAddDialog.class);
        set(find(a, IpAddressField.class, null), new IpAddress("127.0.6.250"));
        set(after(a, "Number of addresses:"), 7);
        press(a, "OK");
        assertTrue(answer("OK").startsWith("Range bound 127.0.6.0 is not strictly greater"));
        press(p, "Add...");
        a = window(IpAddressPoolAddDialog.class);
        set(find(a, IpAddressField.class, null), new IpAddress("127.0.6.250"));
        set(after(a, "Number of addresses:"), 6);
        press(a, "OK");
        JTable t = select(p, 0, 1);
        assertEquals(6, t.getRowCount());
        press(p, "Delete");
        assertEquals(4, t.getRowCount());
        press(p, "OK");
        press(gui, "Save");
        assertTrue(new String(Files.readAllBytes(new File(dir, "site.cfg").toPath())).matches("(?s).*\\[ Pool \\]\\s+127\\.0\\.6\\.252 +- 127\\.0\\.6\\.255\\s*"));

        // The BTS's MAC address is what the StandIn below uses, and DHCP is enabled so that the
        // server gives it an address from the pool.
        BtsConfiguration leased = ((BtsDatabase) get(gui, "btsDatabase")).createBts();
        leased.setMacAddress(new MacAddress("00:11:22:06:00:01"));
        leased.setEnableDhcp(true);
        leased.setLocation("leased");
        Thread[] running = Thread.getAllStackTraces().keySet().toArray(new Thread[0]);
        // Any DhcpServer thread alive in this JVM is stopped and joined before Start, so that the
        // address handed out comes from the server this window starts.
        for (int i = 0; i < running.length; i++) {
            if (running[i] instanceof DhcpServer) {
                ((DhcpServer) running[i]).stopServer();
                running[i].join();
            }
        }
        press(gui, "Start");
        StandIn bts = new StandIn(new String[] {"--dhcp", "--mac", "00:11:22:06:00:01"});
        try {
            assertTrue(bts.waitFor("Up:", 10000).endsWith("127.0.6.252"));
            press(gui, "Pool");
            String rows = rows(window(IpAddressPoolDialog.class), " ");
            // The pool dialog's first row must show that address leased to this MAC address with
            // the BTS's location "leased".
            assertTrue(rows, rows.matches("(?s)127\\.0\\.6\\.252 \\S+ 00:11:22:06:00:01 leased\n.*"));
        } finally {
            // StandIn stop and the window's Stop run in finally so that no DHCP server or StandIn
            // is left running after a failure.
            bts.stop();
            press(gui, "Stop");
        }
    }
}
