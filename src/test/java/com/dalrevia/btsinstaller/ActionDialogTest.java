/*
 * Drives BtsActionDialog the way a user does and checks the results both in the windows and in
 * what the StandIn reports. The static helpers form a small toolkit: all and find walk the
 * component tree, text and texts read what is shown, press and click push buttons on the event
 * thread and sync drains its queue. window, done, shows and printed poll every 50 ms until WAIT
 * runs out, and on failure they report what was on screen. Most tests start a StandIn, a silent
 * socket or refuser on their own loopback address, build a matching configuration with bts(), open
 * the dialog and shut the server down in finally. The calibration test instead runs records
 * through encode, decode and the table models without any server.
 */
package com.dalrevia.btsinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrevia.btsinstaller.calibration.BtsCalibrationFailuresDialog;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationFailuresTableModel;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationHistoryDialog;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationHistoryTableModel;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationRecordsPanel;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationRecordsServiceImpl;
import com.dalrevia.btsinstaller.cli.CliClient;
import com.dalrevia.btsinstaller.cli.CliOptionsDialog;
import com.dalrevia.btsinstaller.domain.BtsCalibrationFailureRecord;
import com.dalrevia.btsinstaller.domain.BtsCalibrationHistoryRecord;
import com.dalrevia.dhcp.IpAddressPool;
import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationFailureHistory;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpAddressField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * Every button of the Action dialog, pressed as a user presses it, against the base station
 * stand-in (needs a display, e.g. Xvfb): each test opens the dialog for a stand-in, presses one
 * action, answers the dialogs it opens and checks what they show and what the stand-in now holds.
 */
public class ActionDialogTest {

    /**
     * In milliseconds: every polling loop gives up after 20 s.
     */
    static final long WAIT = 20000;

    /** A BTS at ip as the main window holds it: no security library, SSL disabled, short timeouts. */
    static BtsConfiguration bts(String ip) throws Exception {
        Timeouts t = new Timeouts();
        t.setAbisTimeout(2);
        t.set1221Timeout(5);
        // The new database starts with an empty address pool.
        BtsDatabase db = new BtsDatabase(new IpAddressPool(), t);
        SslConfiguration ssl = new SslConfiguration();
        ssl.setSecurityPossible(SslConfiguration.NODLL);
        ssl.setSslControl(SslConfiguration.DISABLED);
        db.setSslConfiguration(ssl);
        BtsConfiguration bts = db.createBts();
        bts.setIpAddress(new IpAddress(ip));
        return bts;
    }

    /** Opens the Action dialog for the BTS. */
    static BtsActionDialog open(final BtsConfiguration bts) throws Exception {
        // The one-element array carries the dialog out of the Runnable. invokeAndWait returns only
        // after run has finished, so d[0] is set by the time it is read.
        final BtsActionDialog[] d = new BtsActionDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                d[0] = new BtsActionDialog(null, false, bts);
                d[0].setVisible(true);
            }
        });
        return d[0];
    }

    /** The text a label, text component, button or progress bar shows, else null. */
    static String text(Component c) {
        // Components of any other kind yield null. They are therefore left out of texts, and when
        // all is given a non-null text, only these four kinds can match.
        return c instanceof JTextComponent ? ((JTextComponent) c).getText() : c instanceof JLabel ? ((JLabel) c).getText()
                : c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JProgressBar ? ((JProgressBar) c).getString() : null;
    }

    /** Every text the window shows (see text()), one per line. */
    static String texts(Component c) {
        StringBuilder sb = new StringBuilder();
        List l = all(c, Component.class, null);
        for (int i = 0; i < l.size(); i++) {
            String t = text((Component) l.get(i));
            // isVisible checks only the component's own flag, so a visible child of a hidden panel
            // is still listed.
            if (t != null && ((Component) l.get(i)).isVisible()) {
                sb.append(t).append('\n');
            }
        }
        return sb.toString();
    }

    /** Every component of class k in c, c included, whose text is text (any if null), in the order they were added. */
    static List all(Component c, Class k, String text) {
        List l = new ArrayList();
        // The walk is depth-first and puts each parent before its children. That is why
        // index-based lookups such as the IP field order depend on the order in which components
        // were added.
        if (k.isInstance(c) && (text == null || text.equals(text(c)))) {
            l.add(c);
        }
        Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) {
            l.addAll(all(children[i], k, text));
        }
        return l;
    }

    /** The first component of class k in c whose text is text (any if null), or null. */
    static Component find(Component c, Class k, String text) {
        List l = all(c, k, text);
        return l.isEmpty() ? null : (Component) l.get(0);
    }

    static void press(Component c, String text) throws Exception {
        press(c, text, 0);
    }

    /** Presses the n-th enabled, wholly visible button with this text (any if null) in c (see click). */
    static void press(Component c, String text, int n) throws Exception {
        List l = all(c, AbstractButton.class, text);
        // n counts every matching button, disabled ones included. The assertion fails if that
        // button is disabled or partly scrolled out of view (its visible rectangle is shorter than
        // the button), and it lists the window's texts.
        AbstractButton b = l.size() > n ? (AbstractButton) l.get(n) : null;
        assertTrue("no button " + text + " to press in:\n" + texts(c), b != null && b.isEnabled() && b.getVisibleRect().height == b.getHeight());
        click(b);
    }

    /** Clicks the button as a user does; returns once the click runs (modal dialogs it opens stay open). */
    static void click(final AbstractButton b) throws Exception {
        // invokeLater, not invokeAndWait, so that a modal dialog opened by the click does not
        // block the test thread. doClick(0) skips the pressed-look pause.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick(0);
            }
        });
        sync();
    }

    /** Waits until the event thread has done what is queued, and what that queued in turn. */
    static void sync() throws Exception {
        // Two rounds: the first waits for the queued click, and the second for events that the
        // click posted in turn.
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** Waits for a showing window of class k (one holding a JOptionPane or JFileChooser if k is one), newest first. */
    static Window window(Class k) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Window[] ws = Window.getWindows();
            for (int i = ws.length - 1; i >= 0; i--) {
                // Message boxes and file choosers are plain JDialogs, so they are recognised by
                // the JOptionPane or JFileChooser they contain.
                if (ws[i].isShowing() && (k.isInstance(ws[i]) || ws[i] instanceof JDialog && find(ws[i], k, null) != null)) {
                    return ws[i];
                }
            }
        }
        throw new AssertionError("no " + k.getName() + " showing");
    }

    /** Waits for a message box, answers it with the button of this text (the first if null) and returns its message. */
    static String answer(String button) throws Exception {
        Window w = window(JOptionPane.class);
        // valueOf turns a non-string message into text as well.
        String m = String.valueOf(((JOptionPane) find(w, JOptionPane.class, null)).getMessage());
        press(w, button);
        return m;
    }

    /** Disposes every window. */
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++) {
                    ws[i].dispose();
                }
            }
        });
    }

    /** Waits until the procedure dialog of class k has finished, closes it and returns what its bar said. */
    static String done(Class k) throws Exception {
        Window w = window(k);
        // The procedure counts as finished once its Close button exists. On timeout, the failure
        // message is the window's texts.
        for (long end = System.currentTimeMillis() + WAIT; find(w, AbstractButton.class, "Close") == null; Thread.sleep(50)) {
            assertTrue(texts(w), System.currentTimeMillis() < end);
        }
        // The bar's text is read before Close is pressed.
        String s = ((JProgressBar) find(w, JProgressBar.class, null)).getString();
        press(w, "Close");
        return s;
    }

    /** Waits until the window shows texts (see texts()) matching the regular expression; returns them. */
    static String shows(Window w, String regex) throws InterruptedException {
        String t = texts(w);
        // (?s) lets . span newlines, so the pattern may match anywhere in the multi-line text. For
        // example, "Connected" matches when one of several lines reads Connected.
        for (long end = System.currentTimeMillis() + WAIT; !t.matches("(?s).*" + regex + ".*"); t = texts(w)) {
            assertTrue(regex + " not in:\n" + t, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        return t;
    }

    /** Waits until the stand-in has printed text n times. */
    static void printed(StandIn s, String text, int n) throws InterruptedException {
        // With limit -1, split keeps trailing empty pieces, so the piece count is the number of
        // occurrences plus one. With n = 2 and "Up:", the loop ends at three pieces, which means
        // two prints. Pattern.quote makes the text match literally.
        for (long end = System.currentTimeMillis() + WAIT; s.output().split(Pattern.quote(text), -1).length <= n; Thread.sleep(50)) {
            assertTrue(n + " x " + text + " not in:\n" + s.output(), System.currentTimeMillis() < end);
        }
    }

    @After
    public void closeWindows() throws Exception {
        // Runs after every test, failed ones too, so that later window() searches cannot pick up a
        // window left from an earlier test.
        close();
    }

    @Test
    public void hwAndSwConfigurationShowsTheStandIns() throws Exception {
        // Every test uses a loopback address of its own, so each server binds separately.
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.1"});
        try {
            press(open(bts("127.0.3.1")), "HW and SW Configuration...");
            assertEquals("Get NV attributes complete", done(BtsGetHwSwConfigurationDialog.class));
            // The up time is only checked as 0:00 followed by two seconds digits, so it has to be
            // under a minute when shown.
            shows(window(HwSwConfigurationDialog.class), "120A004 - R2.0.0\n.*120A001 - R5.2.1\n.*BTS-1800\n.*001122334455\n.*"
                    + "hours\n\\d+\n0:00:\\d\\d\nhh:mm:ss\n");
        } finally {
            s.stop();
        }
    }

    @Test
    public void nvAttributesAreSetAndReadBackAndCancelDoesNothing() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.2"});
        try {
            BtsConfiguration bts = bts("127.0.3.2");
            bts.setEnableNvram(true);
            bts.setSendLocation(true);
            bts.setLocation("Roof 3");
            BtsActionDialog d = open(bts);
            press(d, "Set and/or Get NV Attributes...");
            // Cancel is pressed first, and the checks below confirm that it sent nothing.
            press(window(BtsNvAttributesChooser.class), "Cancel");
            press(d, "Set and/or Get NV Attributes...");
            press(window(BtsNvAttributesChooser.class), "OK");
            assertEquals("Get Attributes complete", done(BtsSetNvAttributesDialog.class));
            assertEquals("Roof 3", bts.getAttributeNv(BtsConfiguration.AttributeKey.ATTR_LOCATION));
            assertEquals("Roof 3", bts.getAttributeCurrent(BtsConfiguration.AttributeKey.ATTR_LOCATION));
            assertEquals(BtsConfiguration.STATUS_CONFIGURED, bts.getNvramStatus());
            // Two pieces means "connected" occurs once, so only the OK run opened a connection.
            assertEquals(2, s.output().split("connected").length);
            // The StandIn's attribute listing must hold the location line exactly as shown.
            assertTrue(s.show("attributes").contains("\n142 IpaLocation 8e 00 07 52 6f 6f 66 20 33 00\n"));
        } finally {
            s.stop();
        }
    }

    @Test
    public void setUnitIdAndReset() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.3"});
        try {
            BtsConfiguration bts = bts("127.0.3.3");
            Gsm1221UnitId unitId = new Gsm1221UnitId();
            // The unit ID is wanted, enabled and followed by a reset, so both the StandIn and the
            // configuration must end with it.
            unitId.parse("7/0/0");
            bts.setEnableUnitId(true);
            bts.setAttributeWanted(BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID, unitId);
            bts.setResetBtsUnitId(true);
            press(open(bts), "Set Unit ID");
            assertEquals("Reinitialise requested", done(BtsSetUnitIdDialog.class));
            s.waitFor("Reset", WAIT);
            assertEquals("7/0/0", s.show("unitid"));
            assertEquals("7/0/0", bts.getUnitId().toString());
        } finally {
            s.stop();
        }
    }

    @Test
    public void setIpConfigurationGoesToTheBtsAndTheRow() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.4"});
        try {
            BtsConfiguration bts = bts("127.0.3.4");
            BtsActionDialog d = open(bts);
            String[] values = {"127.0.3.5", "255.255.0.0", "127.0.0.1"};
            for (int i = 0; i < 3; i++) {
                ((IpAddressField) all(d, IpAddressField.class, null).get(i)).setIpAddress(new IpAddress(values[i]));
            }
            // Ticks the Reinitialise box so that the new configuration is followed by a restart.
            click((AbstractButton) find(d, JCheckBox.class, "Reinitialise"));
            press(d, "Set IP Configuration");
            assertEquals("Reinitialise requested", done(BtsSetIpConfiguration.class));
            // Waits until the StandIn reports being up on the new address.
            s.waitFor("Up: BTS-1800 1/0/0 on 127.0.3.5", WAIT);
            assertEquals("127.0.3.5 255.255.0.0 127.0.0.1", bts.getIpAddress() + " " + bts.getSubnetMask() + " " + bts.getRouter());
        } finally {
            s.stop();
        }
    }

    @Test
    public void softwareDownloadMakesTheSamplePackageDefaultAndResets() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.6"});
        try {
            BtsConfiguration bts = bts("127.0.3.6");
            // The path is relative to the working directory the tests run in.
            bts.setCodeFilename(new File("stubs/sample_R5.3.0.sdp").getAbsolutePath());
            bts.setMakeDefault(true);
            bts.setResetBtsCode(true);
            press(open(bts), "Software Download");
            assertEquals("Reinitialise requested", done(BtsSwDownloadDialog.class));
            // Two "Up:" lines: the start and the restart after the download.
            printed(s, "Up:", 2);
            assertEquals("1000 120A001 R5.3.0 running\n1000 120A001 R5.2.1\n2000 120A004 R2.0.0 running\n"
                    + "2001 120A002 R5.3.0 running\n2001 120A002 R5.2.1", s.show("sw"));
        } finally {
            s.stop();
        }
    }

    @Test
    public void softwareActivation() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.7"});
        try {
            press(open(bts("127.0.3.7")), "Software Activation");
            assertEquals("Software Activation complete", done(BtsSwActivateDialog.class));
            s.waitFor("tx SwActivatedReport", WAIT);
        } finally {
            s.stop();
        }
    }

    @Test
    public void getAndSetCurrentSwConfiguration() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.8"});
        try {
            BtsConfiguration bts = bts("127.0.3.8");
            bts.setResetSwitch(true);
            BtsActionDialog d = open(bts);
            press(d, "Get SW Configuration");
            assertEquals("Get Attributes complete", done(BtsGetSwConfigurationDialog.class));
            // Lists the versions read back, which appear as selectable buttons.
            shows(d, "120A004 - R2.0.0\n120A002 - R5.1.0\n120A002 - R5.2.1\n120A001 - R5.1.0\n120A001 - R5.2.1\n");
            // Selects the older code version to make current.
            press(d, "120A001 - R5.1.0");
            press(d, "Set Current SW Configuration");
            assertEquals("Reinitialise requested", done(BtsSetCurrentSwConfigurationDialog.class));
            printed(s, "Up:", 2);
            // The listing is the failure message, so a mismatch shows what the StandIn holds.
            assertTrue(s.show("sw"), s.show("sw").startsWith("1000 120A001 R5.1.0 running\n"));
            press(d, "Get SW Configuration");
            done(BtsGetSwConfigurationDialog.class);
            // Polled, because the button may become selected only some time after the procedure
            // dialog has closed.
            for (long end = System.currentTimeMillis() + WAIT; !((AbstractButton) find(d, AbstractButton.class, "120A001 - R5.1.0")).isSelected(); ) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        } finally {
            s.stop();
        }
    }

    @Test
    public void reinitialise() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.9"});
        try {
            press(open(bts("127.0.3.9")), "Reinitialise");
            assertEquals("Reinitialise requested", done(BtsResetDialog.class));
            s.waitFor("Reset", WAIT);
        } finally {
            s.stop();
        }
    }

    @Test
    public void securityShowsAttributesAndDownloadsTheNewestCrl() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.10"});
        try {
            BtsConfiguration bts = bts("127.0.3.10");
            bts.getBtsDatabase().setCrlDirectory(new File("stubs"));
            press(open(bts), "Security...");
            assertEquals("Get Attributes complete", done(BtsGetSecurityAttributesDialog.class));
            Window w = window(BtsSecurityDialog.class);
            // Brackets are escaped because shows treats this as a regular expression.
            shows(w, "No certificate\nSecurity Disabled\n001122334455\n\\(BTS has no CRL\\)\n.*\nNo .zip file name specified.\n"
                    + ".*Certificate Revocation List file appears valid.\n");
            // With no .zip file name given, Download Certificate must stay disabled.
            assertTrue(!find(w, AbstractButton.class, "Download Certificate").isEnabled());
            press(w, "Download CRL");
            assertEquals("Reinitialise requested", done(BtsCrlDownloadDialog.class));
            shows(w, "001122334455\n20261201000000Z\n");
            // The CRL from the stubs directory has reached the StandIn.
            assertEquals("serial 001122334455, security possible 0, revocation date '20261201000000Z'", s.show("security"));
        } finally {
            s.stop();
        }
    }

    @Test
    public void adjustFrequency() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.11"});
        try {
            press(open(bts("127.0.3.11")), "Adjust Frequency...");
            // Presses the first button of the warning that opens before the dialog.
            assertTrue(answer(null).startsWith("Up Time is less than 10 minutes."));
            AdjustOcxoDialog a = (AdjustOcxoDialog) window(AdjustOcxoDialog.class);
            // waitState waits until getState() returns 5 and a Close button exists.
            waitState(a);
            shows(a, "Frequency Control:\n0\n");
            assertTrue(((AbstractButton) find(a, AbstractButton.class, "Auto")).isSelected());
            ((JTextField) find(a, JTextField.class, "0")).setText("123");
            press(a, "Apply");
            waitState(a);
            // The control value 123 is expected both as the setting and as the newest calibration
            // record.
            assertTrue(s.show("calibration"), s.show("calibration").matches("frequency control 123\n\\S+ type 1 source 3 value 123\n\\S+ type 2 source 2 value 0"));
            press(a, "Enabled");
            waitState(a);
            assertTrue(s.show("attributes"), s.show("attributes").contains("\n166 IpaTimingBusControl a6 00 01 01\n"));
            press(a, "Calibration History");
            Window h = window(BtsCalibrationHistoryDialog.class);
            assertEquals("Get NV attributes complete", done(BtsCalibrationHistoryDialog.class));
            // The history must list the manual 123 record above the factory one.
            assertTrue(rows(h, "|"), rows(h, "|").matches("\\S+\\|\\d+\\|BTS Installer\\|Manual\\|123\n\\S+\\|0\\|Factory\\|External Source\\|0\n"));
            press(a, "Calibration Failures");
            Window f = window(BtsCalibrationFailuresDialog.class);
            assertEquals("Get NV attributes complete", done(BtsCalibrationFailuresDialog.class));
            // An empty string means the failures table has no rows.
            assertEquals("", rows(f, "|"));
        } finally {
            s.stop();
        }
    }

    /** The rows of the window's table, cells joined by sep, rows by newlines. */
    static String rows(Component w, String sep) {
        JTable t = (JTable) find(w, JTable.class, null);
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                sb.append(c == 0 ? "" : sep).append(t.getValueAt(r, c));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    static void waitState(AdjustOcxoDialog a) throws InterruptedException {
        // Also fails with the dialog's texts if WAIT runs out.
        for (long end = System.currentTimeMillis() + WAIT; a.getState() != 5 || find(a, AbstractButton.class, "Close") == null; Thread.sleep(50)) {
            assertTrue(texts(a), System.currentTimeMillis() < end);
        }
    }

    @Test
    public void cliConnectsAndStoresItsOptions() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.12"});
        try {
            BtsActionDialog d = open(bts("127.0.3.12"));
            press(d, "CLI...");
            // Opening the CLI disposes the Action dialog.
            assertTrue(!d.isDisplayable());
            Window c = window(CliClient.class);
            press(c, "Connect");
            shows(c, "Connected");
            // The second text field in add order is the command line.
            final JTextField command = (JTextField) all(c, JTextField.class, null).get(1);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    command.setText("show unitid");
                    // Calls the field's first key listener directly with an Enter key press, on
                    // the event thread.
                    command.getKeyListeners()[0].keyPressed(new KeyEvent(command, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                }
            });
            shows(c, "nanoBTS 1/0/0> show unitid\n1/0/0\nnanoBTS 1/0/0> ");
            press(c, "Configure ...");
            Window o = window(CliOptionsDialog.class);
            ((IpAddressField) find(o, IpAddressField.class, null)).setIpAddress(new IpAddress("127.0.3.13"));
            ((JComboBox) find(o, JComboBox.class, null)).setSelectedIndex(2);
            press(o, "OK");
            Preferences p = Preferences.userRoot().node("com.dalrevia.btsinstaller");
            // Reading clisecurity with a default of 1 means that a key left unwritten fails the
            // check.
            assertEquals("127.0.3.13 2", p.get("cliipaddress", "") + " " + p.getInt("clisecurity", 1));
        } finally {
            s.stop();
        }
    }

    @Test
    public void aBtsThatDoesNotAnswerEndsTheActionAndTheCliWithTheirFailure() throws Exception {
        // Binds the BTS port but never accepts or answers, so the connection is queued and every
        // request times out.
        ServerSocket silent = new ServerSocket(3006, 50, InetAddress.getByName("127.0.3.14"));
        try {
            BtsConfiguration bts = bts("127.0.3.14");
            // Lowered to 1 so the timeout comes sooner.
            bts.getBtsDatabase().getTimeouts().setAbisTimeout(1);
            BtsActionDialog d = open(bts);
            press(d, "HW and SW Configuration...");
            // The failure is shown in a message box first and then on the procedure dialog's bar.
            assertEquals("Connection timed out", answer(null));
            assertEquals("Connection timed out", done(BtsGetHwSwConfigurationDialog.class));
            assertEquals("Failed to fetch HW and SW Configuration attributes or Up Time attribute or In Service Time NV attribute",
                    answer(null));
            press(window(HwSwConfigurationDialog.class), "OK");
            press(d, "CLI...");
            Window c = window(CliClient.class);
            press(c, "Connect");
            // The CLI connection attempt fails too, with its own box and status text.
            assertTrue(answer(null).startsWith("Attempt to open CLI connection failed ["));
            shows(c, "Failed to make direct connection to BTS CLI port");
        } finally {
            silent.close();
        }
    }

    /**
     * Serves a base station on ip:3006 that identifies itself as 1/0/0 and refuses every 12.21
     * request with the NACK of its type (request + 2) and cause 0x19, Resource not implemented.
     */
    static ServerSocket refuser(String ip) throws Exception {
        // Listens on the same port as the other servers here, on the given address.
        final ServerSocket ss = new ServerSocket(3006, 50, InetAddress.getByName(ip));
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = ss.accept();
                        try {
                            DataInputStream in = new DataInputStream(s.getInputStream());
                            while (true) {
                                // Each frame is a 2-byte length, a 1-byte stream number, then a
                                // payload of that length.
                                byte[] b = new byte[in.readUnsignedShort()];
                                int stream = in.readUnsignedByte();
                                in.readFully(b);
                                // The offset of the reply's type byte: 4, or 5 plus b[4] when the
                                // first byte is 0x10. For example, with b[4] = 3 it is 8.
                                int h = b[0] == 0x10 ? 5 + b[4] : 4;
                                // On stream 0xFE, a payload starting with 4 gets the fixed
                                // identity reply and one starting with 0 gets {1}. Any other
                                // payload there, and any payload on another stream whose byte h is
                                // 6, gets no reply. Otherwise the first h + 7 bytes are echoed.
                                byte[] r = stream == 0xFE ? (b[0] == 4 ? new byte[] {5, 0, 7, 8, '1', '/', '0', '/', '0', 0}
                                        : b[0] == 0 ? new byte[] {1} : null) : b[h] == 6 ? null : Arrays.copyOf(b, h + 7);
                                // Only stream 0xFF replies are rewritten, by raising the type byte
                                // by 2 and setting the last two bytes. Replies on other streams
                                // are echoed unchanged.
                                if (r != null && stream == 0xFF) {
                                    r[3] = 7;
                                    r[h] += 2;
                                    r[h + 5] = 0x22;
                                    r[h + 6] = 0x19;
                                }
                                // The identity reply is 10 bytes, so its frame is 3 + 10 plus 4
                                // appended bytes, which gives the 17 allocated.
                                if (r != null) {
                                    // after the Identity, the IdentityAck
                                    s.getOutputStream().write(ByteBuffer.allocate(r[0] == 5 ? 17 : 3 + r.length).putShort((short) r.length)
                                            .put((byte) stream).put(r).put(new byte[] {0, 1, (byte) 0xFE, 6}, 0, r[0] == 5 ? 4 : 0).array());
                                }
                            }
                        } catch (IOException e) {
                            // A read failure, such as end of stream when the client disconnects,
                            // closes this socket, and the loop waits for the next connection.
                            s.close();
                        }
                    }
                } catch (IOException e) {
                }
            }
        }.start();
        return ss;
    }

    @Test
    public void aNackEndsTheProcedureWithItsCause() throws Exception {
        // Every 12.21 request is refused, so the download stops at its first request.
        ServerSocket refuser = refuser("127.0.3.15");
        try {
            BtsConfiguration bts = bts("127.0.3.15");
            bts.setCodeFilename(new File("stubs/sample_R5.3.0.sdp").getAbsolutePath());
            press(open(bts), "Software Download");
            assertEquals("Software Download FAILED: Resource not implemented", done(BtsSwDownloadDialog.class));
        } finally {
            refuser.close();
        }
    }

    @Test
    public void aDownloadSendsNoMoreThanTheWindowBeforeEachAck() throws Exception {
        StandIn s = new StandIn(new String[] {"--ip", "127.0.3.16"});
        try {
            BtsConfiguration bts = bts("127.0.3.16");
            // Allows at most four segments before each acknowledgement.
            bts.getBtsDatabase().getTimeouts().setSwDownloadWindow(4);
            File sample = new File("stubs/sample_R5.3.0.sdp");
            bts.setCodeFilename(sample.getAbsolutePath());
            bts.setMakeDefault(false);
            press(open(bts), "Software Download");
            assertEquals("Software Download complete", done(BtsSwDownloadDialog.class));
            String[] lines = s.output().split("\n");
            String windows = "";
            for (int i = 0; i < lines.length; i++) {
                // Writes one "s" per segment received and one space per acknowledgement sent.
                windows += lines[i].contains("rx LoadDataSegment ") ? "s" : lines[i].contains("tx LoadDataSegmentAck") ? " " : "";
            }
            // Eighteen segments with a window of 4 give four full windows and a last one of 2,
            // each followed by an acknowledgement.
            assertEquals("ssss ssss ssss ssss ss ", windows);
            // The StandIn must have received the whole file, byte for byte in size.
            assertEquals("1 file(s), " + sample.length() + " bytes", s.show("downloads"));
        } finally {
            s.stop();
        }
    }

    @Test
    public void calibrationRecordsKeepTheirLocalDayAndValuesThroughTheBts() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Fixes the zone so that the day shown for Date(0) is known: 1970-01-01 00:00 UTC is
        // 1969/12/31 in New York.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Gsm1221IeIpaCalibrationHistory history = new Gsm1221IeIpaCalibrationHistory();
            history.getRecordsList().add(new BtsCalibrationHistoryRecord(new Date(), 70000, (byte) 1, (byte) 3, 25));
            history.getRecordsList().add(new BtsCalibrationHistoryRecord(new Date(0), 0, (byte) 2, (byte) 2, -32768));
            Gsm1221IeIpaCalibrationHistory read = new Gsm1221IeIpaCalibrationHistory();
            // A round trip through TLV encode and decode, so the table shows values as they come
            // back from the bytes.
            read.decode(history.encode(EnumIeFormat.IE_FORMAT_TLV), EnumIeFormat.IE_FORMAT_TLV);
            // a new setting on the day of the installer's last record replaces that record
            new BtsCalibrationRecordsServiceImpl().addRecord(read, null, (byte) 3, 70002, -300);
            Gsm1221IeIpaCalibrationFailureHistory failures = new Gsm1221IeIpaCalibrationFailureHistory();
            failures.getRecordsList().add(new BtsCalibrationFailureRecord(new Date(), 70001, (byte) 3, (byte) 0, (byte) 3));
            Gsm1221IeIpaCalibrationFailureHistory failuresRead = new Gsm1221IeIpaCalibrationFailureHistory();
            failuresRead.decode(failures.encode(EnumIeFormat.IE_FORMAT_TLV), EnumIeFormat.IE_FORMAT_TLV);
            BtsCalibrationHistoryTableModel h = new BtsCalibrationHistoryTableModel();
            BtsCalibrationFailuresTableModel f = new BtsCalibrationFailuresTableModel();
            // The panels are built only so that each model gets a JTable for rows() to find.
            Component historyTable = new BtsCalibrationRecordsPanel(h), failuresTable = new BtsCalibrationRecordsPanel(f);
            h.addCalibrationRecords(read.getRecordsList());
            f.addCalibrationRecords(failuresRead.getRecordsList());
            // Formatted in the same default zone the table uses, so today's records match.
            String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            // The installer record keeps only the values from addRecord, and -32768 comes back
            // unchanged.
            assertEquals(today + "|70002|BTS Installer|Manual|-300\n1969/12/31|0|Factory|External Source|-32768\n", rows(historyTable, "|"));
            assertEquals(today + "|70001|BTS Internal|Network Listen|No suitable neighbours found\n", rows(failuresTable, "|"));
        } finally {
            // Restores the zone even when an assertion fails, so later tests see the usual
            // default.
            TimeZone.setDefault(zone);
        }
    }
}
