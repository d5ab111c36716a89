package com.dalrevia.btsinstaller.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.BtsDatabase;
import com.dalrevia.btsinstaller.SslConfiguration;
import com.dalrevia.btsinstaller.StandIn;
import com.dalrevia.btsinstaller.Timeouts;
import com.dalrevia.dhcp.IpAddressPool;
import com.dalrevia.gsm1221procedures.PerformTest;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.StatusColor;

import java.awt.Component;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Network listen (ListenDialog): the five radio tests run against the base station stand-in through TestRunner and
 * TestData as the dialog joins them (Start Test passes the input and result of the selected tab), then the rules
 * they rest on: test reports decoded into the table models, the white lists fed by BCCH Channel Usage, repeat and
 * stop.
 */
public class ListenTest {

    private static final String IP = "127.0.4.2";
    private static StandIn standIn;
    private static TestData data;
    private static BtsConfiguration bts;
    private static TestRunner runner;
    /**
     * Records the shared runner's state changes from connect() on; run() and the repeat test index
     * into it.
     */
    private static Events events;

    /** Records a runner's state changes as "state message". */
    static class Events implements TestRunnerListener {
        /**
         * Entries read as "state message", e.g. "4 Test finished"; guarded by the Events monitor.
         */
        final List list = new ArrayList();

        Events(TestRunner r) {
            r.addTestRunnerListener(this);
        }

        public synchronized void testRunnerStateChanged(TestRunnerEvent e) {
            list.add(e.getState() + " " + e.getMessage());
            // Wakes any await blocked on this object.
            notifyAll();
        }

        /** Waits for a change to state after the first n changes; returns the changes after n up to it. */
        synchronized List await(int n, int state) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            // The update step is the wait, which releases the monitor so listener calls can add
            // entries; Math.max keeps the timeout at least 1 ms because wait(0) would wait without
            // limit.
            for (int i = n; true; wait(Math.max(1, end - System.currentTimeMillis()))) {
                // i carries over between wakeups, so each entry is checked once; e.g. with ["1
                // Connecting", "3 SW Activating", "4 Ready to run test"], await(0, 4) returns all
                // three and await(1, 4) the last two.
                for (; i < list.size(); i++) {
                    if (((String) list.get(i)).startsWith(state + " ")) {
                        return new ArrayList(list.subList(n, i + 1));
                    }
                }
                if (System.currentTimeMillis() > end) {
                    fail("no state " + state + " in " + list + "\n" + standIn.output());
                }
            }
        }

        synchronized int size() {
            return list.size();
        }
    }

    @BeforeClass
    public static void connect() throws Exception {
        standIn = new StandIn(new String[] {"--ip", IP, "--unit-id", "42/0/0"});
        Timeouts timeouts = new Timeouts();
        timeouts.setAbisTimeout(0); // no connection timeout: repeats are still timed
        bts = new BtsDatabase(new IpAddressPool(), timeouts).createBts();
        bts.setIpAddress(new IpAddress(IP));
        bts.getSslConfiguration().setSslControl(SslConfiguration.DISABLED); // as the main window sets it without the DLL
        // The one TestData that every online test edits and whose results the models read.
        data = bts.getTestData();
        runner = new TestRunner(bts);
        events = new Events(runner);
        runner.connect();
        // The runner must reach TEST_READY before any test starts, so the class setup waits for
        // it.
        events.await(0, TestRunner.TEST_READY);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        runner.disconnect();
        standIn.stop();
    }

    /** Starts test no as the dialog's Start Test does and waits until the runner is in state; returns its changes. */
    private static List run(int no, int state) throws Exception {
        // Counted before startTest, so only this run's changes are returned.
        int n = events.size();
        // Passes the test's input and result from data, so results land where models built on data
        // read them.
        runner.startTest(data.getTestInput((byte) no), data.getTestResult((byte) no));
        List seen = events.await(n, state);
        // An empty task run through invokeAndWait returns only after everything queued on the
        // Swing event thread before it has run, so the caller goes on after that work.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return seen;
    }

    private static SortedSet arfcns(int first, int last) {
        SortedSet s = new TreeSet();
        // Inclusive range of Short values; e.g. arfcns(512, 561) holds 50.
        for (int a = first; a <= last; a++) {
            s.add(new Short((short) a));
        }
        return s;
    }

    private static TestData.TestInputEmbeddedIe ie(TestData d, int no, int iei) {
        // Casts the embedded IE of test no with this iei; callers cast further to the kind they
        // need.
        return (TestData.TestInputEmbeddedIe) d.getTestInput((byte) no).getEmbeddedIe((byte) iei);
    }

    /** Includes the white list (iei 1) or black list (2) of test no with these ARFCNs, as Configure Test does. */
    private static void list(TestData d, int no, int iei, SortedSet arfcns) {
        ((TestData.TestEmbeddedIeArfcnListBase) ie(d, no, iei)).setArfcnList(arfcns);
        // A list only counts once its IE is marked included; listOf reads this flag.
        ie(d, no, iei).setIeIncluded(true);
    }

    private static SortedSet listOf(TestData d, int no, int iei) {
        // null stands for a list that isn't included, whatever ARFCNs it still holds.
        return ie(d, no, iei).isIeIncluded() ? ((TestData.TestEmbeddedIeArfcnListBase) ie(d, no, iei)).getArfcnList() : null;
    }

    /** The number of ARFCNs the stand-in heard in the test whose log line holds text. */
    private static int heard(String text) throws Exception {
        Matcher m = Pattern.compile("(\\d+) heard").matcher(standIn.waitFor(text, 5000));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The values of one column of a table model, StatusColors as their status (1 disabled, 2 in test, 3 result). */
    private static List column(TestResultTableModelBase model, int col) {
        List l = new ArrayList();
        for (int row = 0; row < model.getRowCount(); row++) {
            l.add(cell(model, row, col));
        }
        return l;
    }

    private static List row(TestResultTableModelBase model, int row) {
        List l = new ArrayList();
        for (int col = 0; col < model.getColumnCount(); col++) {
            l.add(cell(model, row, col));
        }
        return l;
    }

    private static Object cell(TestResultTableModelBase model, int row, int col) {
        Object v = model.getValueAt(row, col);
        // StatusColor is replaced by its status, so lists compare as plain text such as [3, 514,
        // ...].
        return v instanceof StatusColor ? new Integer(((StatusColor) v).getStatus()) : v;
    }

    /** The rows of a model that show a result. */
    private static List resultRows(TestResultTableModelBase model) {
        List l = new ArrayList();
        for (int row = 0; row < model.getRowCount(); row++) {
            // Status 3 in column 0 marks a row with a result; 2 marks one still in test and 1 a
            // disabled one.
            if (cell(model, row, 0).equals(new Integer(3))) {
                l.add(new Integer(row));
            }
        }
        return l;
    }

    @Test
    public void channelUsageMeasuresTheWhiteListedArfcnsFromTheThreshold() throws Exception {
        // White list of 50 ARFCNs, 512 to 561, with a threshold of 30 in IE 9.
        list(data, 0x40, 1, arfcns(512, 561));
        ((TestData.TestEmbeddedIeRxlevThreshold) ie(data, 0x40, 9)).setRxlevThreshold((byte) 30);
        ie(data, 0x40, 9).setIeIncluded(true);
        // Model of test 0x40's results; its 50 rows match the white list.
        TestResultTableModelUsage model = new TestResultTableModelUsage(data, (byte) 0x40, new UserOptions());
        // A single run gives starting, running and finished, in that order.
        assertEquals("[7 Test starting - Channel Usage, 8 Test running - Channel Usage, 4 Test finished]",
                     run(0x40, TestRunner.TEST_READY).toString());
        List rows = resultRows(model);
        assertEquals(50, model.getRowCount());
        assertEquals(heard("test 0x40 for 0 s on 50 ARFCNs at RX level 30+"), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertTrue(Integer.parseInt(model.getValueAt(((Integer) rows.get(i)).intValue(), 2).toString()) >= 30);
        }
    }

    @Test
    public void bcchChannelUsageReportsTheCarriersAndFeedsTheWhiteLists() throws Exception {
        // White list 600 to 649 for BCCH Channel Usage, and a one-ARFCN black list on BCCH
        // Information that the run must replace.
        list(data, 0x41, 1, arfcns(600, 649));
        list(data, 0x43, 2, arfcns(600, 600));
        TestResultTableModelUsage model = new TestResultTableModelUsage(data, (byte) 0x41, new UserOptions());
        assertEquals("[7 Test starting - BCCH Channel Usage, 8 Test running - BCCH Channel Usage, 4 Test finished]",
                     run(0x41, TestRunner.TEST_READY).toString());
        // The carriers are the keys of result IE 4, sorted.
        SortedSet carriers = new TreeSet(
            ((TestData.TestResultEmbeddedIe) data.getTestResult((byte) 0x41).getEmbeddedIe((byte) 4)).getResults().keySet());
        assertEquals(heard("test 0x41 for 0 s on 50 ARFCNs at RX level 0+"), carriers.size());
        assertEquals(carriers.size(), resultRows(model).size());
        // After the run the white lists of 0x43 and 0x42 hold exactly these carriers, and 0x43's
        // black list is no longer included.
        assertEquals(carriers, listOf(data, 0x43, 1));
        assertEquals(carriers, listOf(data, 0x42, 1));
        assertNull(listOf(data, 0x43, 2));
    }

    @Test
    public void bcchInformationReportsEachCarrierAndItsDetails() throws Exception {
        // 40 ARFCNs, 700 to 739.
        list(data, 0x43, 1, arfcns(700, 739));
        UserOptions options = new UserOptions();
        TestResultTableModelBcch model = new TestResultTableModelBcch(data, (byte) 0x43, options);
        assertEquals("[7 Test starting - BCCH Information, 8 Test running - BCCH Information, 4 Test finished]",
                     run(0x43, TestRunner.TEST_READY).toString());
        List rows = resultRows(model);
        assertEquals(heard("test 0x43 for 0 s on 40 ARFCNs"), rows.size());
        // Only the first result row is checked; options is kept so its text switch can change the
        // view afterwards.
        int row = ((Integer) rows.get(0)).intValue();
        // Column 6 shows MCC 234 as a number until setMccMncText(true) turns it into the country
        // name and column 7 into one of the listed operators.
        assertEquals("234", model.getValueAt(row, 6).toString());
        options.setMccMncText(true);
        assertEquals("United Kingdom", model.getValueAt(row, 6).toString());
        assertTrue(Arrays.asList(new String[] {"O2", "Vodafone", "Three", "EE (T-Mobile)"})
                   .contains(model.getValueAt(row, 7).toString()));
    }

    @Test
    public void frequencySynchronisationWithSetReadsUpTimeAndTimingBusThenRecordsCalibrationHistory() throws Exception {
        // 100 ARFCNs, 512 to 611.
        list(data, 0x42, 1, arfcns(512, 611));
        TestResultTableModelFreq model = new TestResultTableModelFreq(data, (byte) 0x42, new UserOptions());
        assertEquals("[7 Test starting - Frequency Synchronisation, 8 Test running - Frequency Synchronisation, 4 Test finished]",
                     run(0x42, TestRunner.TEST_READY).toString());
        // Without options IE 10 the run gives a single averaged row: status 3 and the label
        // Average.
        assertEquals("[3, Average]", row(model, 0).subList(0, 2).toString());
        TestData.TestEmbeddedIeFrequencySyncOptions options = (TestData.TestEmbeddedIeFrequencySyncOptions) ie(data, 0x42, 10);
        // With set and list included, the run first reads the Timing Bus attribute and afterwards
        // updates the calibration history, as the state list below shows.
        options.setSet(true);
        options.setList(true);
        options.setIeIncluded(true);
        assertEquals("[5 Testing for Timing Bus attribute, 6 Fetching Timing Bus attribute, "
                     + "7 Test starting - Frequency Synchronisation, 8 Test running - Frequency Synchronisation, "
                     + "12 Update Bts Calibration History attribute, 13 Update Bts Calibration History attribute finished, "
                     + "4 Test finished]", run(0x42, TestRunner.TEST_READY).toString());
        // With list included the model shows one row per white-listed ARFCN, 100 here.
        assertEquals(100, model.getRowCount());
        assertEquals(heard("test 0x42 for 0 s on 100 ARFCNs"), resultRows(model).size());
        String calibration = standIn.show("calibration");
        // The \1 back reference requires the second line to carry the same value as the frequency
        // control line, e.g. "frequency control -12" followed by a line ending "value -12".
        assertTrue(calibration, calibration.matches("(?s)frequency control (-?\\d+)\n\\S+ type 1 source 0 value \\1\n.*"));
    }

    @Test
    public void transmitBeaconEditedInTheBeaconViewRunsForItsDuration() throws Exception {
        BeaconView view = new BeaconView();
        view.setData(data);
        final List fields = new ArrayList();
        // Combo boxes and spinners are collected in component order; the edits below take the
        // first as the ARFCN combo, followed by three spinners.
        Component[] c = view.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof JComboBox || c[i] instanceof JSpinner) {
                fields.add(c[i]);
            }
        }
        // Set on the Swing event thread, as a user's edits would be.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JComboBox) fields.get(0)).setSelectedItem(new Short((short) 515));
                ((JSpinner) fields.get(1)).setValue(new Integer(2));
                ((JSpinner) fields.get(2)).setValue(new Integer(1));
                ((JSpinner) fields.get(3)).setValue(new Integer(10));
            }
        });
        view.shutdown();
        data.getTestInput((byte) 0x44).setTestDuration((short) 1);
        assertEquals("[7 Test starting - Transmit Beacon, 8 Test running - Transmit Beacon, 4 Test finished]",
                     run(0x44, TestRunner.TEST_READY).toString());
        // The beacon line must come from the 1 s run of test 0x44 and carry the ARFCN 515 and
        // power 10 set above.
        assertTrue(standIn.waitFor("beacon on ARFCN 515 BSIC 17 power 10", 1000).indexOf("test 0x44 for 1 s ") > 0);
    }

    @Test
    public void connectActivatesSoftwareAndClosingWhileATestRunsDisconnects() throws Exception {
        // A second runner on the same configuration with its own Events, so the shared runner's
        // history is left alone.
        TestRunner second = new TestRunner(bts);
        Events seen = new Events(second);
        second.connect();
        // Connecting goes through software activation before the runner is ready.
        assertEquals("[1 Connecting, 3 SW Activating, 4 Ready to run test]", seen.await(0, TestRunner.TEST_READY).toString());
        data.getTestInput((byte) 0x44).setTestDuration((short) 0);
        second.startTest(data.getTestInput((byte) 0x44), data.getTestResult((byte) 0x44));
        // Skips the three connect changes and waits until the test is running.
        seen.await(3, TestRunner.TEST_RUNNING);
        second.disconnect();
        // Index 5 skips the three connect changes plus starting and running; disconnect stops the
        // test before disconnecting.
        assertEquals("[10 Stopping ..., 4 Test stopped, 11 Disconnecting, 0 Disconnected]",
                     seen.await(5, TestRunner.TEST_IDLE).toString());
        assertFalse(second.isConnectionActive());
    }

    /** A procedure for test no of d as Start Test makes one; the reports are handed to it by hand. */
    private static PerformTest procedure(TestData d, int no) {
        // No connection is given, so reports reach it only through rxData.
        PerformTest p = new PerformTest(null);
        p.setTestData(d.getTestInput((byte) no), d.getTestResult((byte) no));
        return p;
    }

    /** Hands p a TestReport of test no with result code 3 (the test goes on) and these embedded IEs. */
    private static void report(PerformTest p, int no, int[] ies) {
        // 11 fixed bytes: the 8-byte header, a 2-byte length and the result code, then one byte
        // per IE value.
        ByteBuffer b = ByteBuffer.allocate(11 + ies.length);
        // The length counts the result code and the IE bytes, e.g. 8 for seven IE bytes.
        b.put(new byte[] {84, 2, 0, 0, -1, 54, (byte) no, 55}).putShort((short) (1 + ies.length)).put((byte) 3);
        for (int i = 0; i < ies.length; i++) {
            b.put((byte) ies[i]);
        }
        // Sets the limit to the bytes written and the position to 0, so rxData reads the whole
        // message.
        b.flip();
        p.rxData(b);
    }

    @Test
    public void testReportsDecodeIntoTheTableModels() throws Exception {
        TestData d = new TestData();
        // Three white-listed ARFCNs, 512 to 514.
        list(d, 0x40, 1, arfcns(512, 514));
        UserOptions options = new UserOptions();
        TestResultTableModelUsage usage = new TestResultTableModelUsage(d, (byte) 0x40, options);
        PerformTest p = procedure(d, 0x40);
        report(p, 0x40, new int[] {4, 0, 4, 0xA2, 0x00, 0x02, 0x01}); // RX level 40 on 512, 0 on 513
        // 512 and 513 have results; 514 is still in test.
        assertEquals("[3, 3, 2]", column(usage, 0).toString());
        report(p, 0x40, new int[] {4, 0, 2, 0xFE, 0x02}); // a later report of the run adds 63 on 514
        options.setRxlevAsDbm(true);
        // The dBm text is RX level minus 111: 40 gives -71, 0 gives -111 and 63 gives -48.
        assertEquals("[-71 dBm, -111 dBm, -48 dBm]", column(usage, 2).toString());
        // A fresh procedure's first report clears the earlier results before recording its own.
        report(procedure(d, 0x40), 0x40, new int[] {4, 0, 2, 0x02, 0x01}); // the first report of a run clears
        options.setShowAllArfcns(true);
        assertEquals(374, usage.getRowCount());
        // With all ARFCNs shown the model has 374 rows, and some read as status 1.
        assertEquals("[2, 3, 2, 1]", column(usage, 0).subList(0, 4).toString());

        // Model of BCCH Information results on the same data and options.
        TestResultTableModelBcch bcch = new TestResultTableModelBcch(d, (byte) 0x43, options);
        // quality 50 on ARFCN 514, RX level 30, quality 5, error -5, frame offset 100, number offset 256, BSIC 43,
        // MCC 262 MNC 07 LAC 1000, cell 0xFFFF
        report(procedure(d, 0x43), 0x43, new int[] {6, 0, 22, 0x7F, 0x00, 0xCA, 0x02, 30, 5, 0xFF, 0xFB, 0, 100,
                                                     0, 0, 1, 0, 43, 0x62, 0xF2, 0x70, 0x03, 0xE8, 0xFF, 0xFF});
        // -81 dBm is RX level 30 minus 111; the four null columns get no value from this report.
        assertEquals("[3, 514, -81 dBm, 5, 5, 3, 262, 07, 1000, 65535, null, null, null, null, 50, -5, 100, 256]",
                     row(bcch, 2).toString());
        options.setMccMncText(true);
        // With text on, MCC 262 and MNC 07 become the country and operator names.
        assertEquals("[Germany, O2]", row(bcch, 2).subList(6, 8).toString());

        TestResultTableModelFreq freq = new TestResultTableModelFreq(d, (byte) 0x42, options);
        // error -7 quality 40, and the list: error -5 quality 50 on ARFCN 514
        report(procedure(d, 0x42), 0x42, new int[] {18, 0, 3, 0xFF, 0xF9, 40 << 2, 3, 0, 4, 0xFF, 0xFB, 0xCA, 0x02});
        // Without the list option, one Average row holds the report's quality 40 and error -7.
        assertEquals("1 [3, Average, 40, -7]", freq.getRowCount() + " " + row(freq, 0));
        ((TestData.TestEmbeddedIeFrequencySyncOptions) ie(d, 0x42, 10)).setList(true);
        // Including the list option switches the view to one row per white-listed ARFCN: 512 has
        // no result (status 2, nulls) and 514 shows the list entry.
        ie(d, 0x42, 10).setIeIncluded(true);
        assertEquals("[2, 512, null, null][3, 514, 50, -5]", row(freq, 0).toString() + row(freq, 2));
    }

    @Test
    public void bcchChannelUsageResultsFeedTheWhiteListsUntilTheBandChanges() throws Exception {
        TestData d = new TestData();
        // A black list on Frequency Synchronisation that the feeding must remove.
        list(d, 0x42, 2, arfcns(600, 600));
        // One procedure for both reports, so the second adds to the first instead of clearing it.
        PerformTest p = procedure(d, 0x41);
        report(p, 0x41, new int[] {4, 0, 2, 0x7A, 0x58}); // ARFCN 600
        report(p, 0x41, new int[] {4, 0, 2, 0x7A, 0x62}); // ARFCN 610: the lists take every carrier of the run
        SortedSet both = new TreeSet(Arrays.asList(new Short[] {new Short((short) 600), new Short((short) 610)}));
        // Both carriers of the run reach the white lists of 0x43 and 0x42, and 0x42's black list
        // is dropped.
        assertEquals(both, listOf(d, 0x43, 1));
        assertEquals(both, listOf(d, 0x42, 1));
        assertNull(listOf(d, 0x42, 2));
        // A Channel Usage report on a new procedure leaves the lists alone and sets no white list
        // of its own.
        report(procedure(d, 0x40), 0x40, new int[] {4, 0, 2, 0x7A, 0x6C}); // channel usage feeds nothing
        assertEquals(both, listOf(d, 0x43, 1));
        assertNull(listOf(d, 0x40, 1));
        d.getTestInput((byte) 0x43).setRepeatCount(5);
        // Setting DCS1800 keeps the repeat count; setting PGSM900 resets it to 1, drops the 0x43
        // white list and empties the BCCH Channel Usage results.
        d.setFrequencyBand(FrequencyBand.DCS1800);
        assertEquals(5, d.getTestInput((byte) 0x43).getRepeatCount());
        d.setFrequencyBand(FrequencyBand.PGSM900);
        assertEquals(1, d.getTestInput((byte) 0x43).getRepeatCount());
        assertNull(listOf(d, 0x43, 1));
        assertTrue(((TestData.TestResultEmbeddedIe) d.getTestResult((byte) 0x41).getEmbeddedIe((byte) 4)).getResults().isEmpty());
    }

    @Test
    public void repeatRunsTheCountAndStopEndsARunningOrDelayingTest() throws Exception {
        TestData.TestInput in = data.getTestInput((byte) 0x40);
        // Two runs: each carries "run k of 2", and a delay state separates them.
        in.setRepeatCount(2);
        assertEquals("[7 Test starting - Channel Usage - run 1 of 2, 8 Test running - Channel Usage - run 1 of 2, "
                     + "9 Delaying between tests, 7 Test starting - Channel Usage - run 2 of 2, "
                     + "8 Test running - Channel Usage - run 2 of 2, 4 Test finished]", run(0x40, TestRunner.TEST_READY).toString());
        in.setRepeatCount(0);
        // Count 0 with a 60 s delay leaves the runner in the delay state after the run.
        in.setRepeatDelay(60);
        run(0x40, TestRunner.TEST_DELAYING);
        int n = events.size();
        // Starting again while delaying is refused with a busy message; stopTest then returns the
        // runner to ready.
        runner.startTest(in, data.getTestResult((byte) 0x40));
        runner.stopTest();
        assertEquals("[9 Test not started - TestRunner busy, 4 Ready to run test]",
                     events.await(n, TestRunner.TEST_READY).toString());
        // Back to one run with no delay, so later tests on the shared data run once.
        in.setRepeatCount(1);
        in.setRepeatDelay(0);
        data.getTestInput((byte) 0x44).setTestDuration((short) 0);
        // Waits only until the test is running, so stopTest finds it still running.
        run(0x44, TestRunner.TEST_RUNNING);
        n = events.size();
        runner.stopTest();
        // Stopping a running test ends in TEST_READY, ready for the next test.
        assertEquals("[10 Test stopping, 4 Test stopped]", events.await(n, TestRunner.TEST_READY).toString());
    }
}
