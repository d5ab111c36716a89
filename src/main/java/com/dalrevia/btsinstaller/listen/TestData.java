/*
 * Builds and holds the parameters to send and the results received for a fixed set of tests, keyed
 * by test number. Each test has a TestInput and a TestResult, and each of these holds embedded IE
 * objects keyed by IEI. Changes to inputs and to the frequency band are reported to
 * TestDataListeners on the calling thread. Result changes are queued onto the Swing event thread.
 * Storing BCCH Channel Usage results fills the whitelists and clears the blacklists of the BCCH
 * Information and Frequency Synchronisation inputs through a listener chain wired in the
 * constructor.
 */
package com.dalrevia.btsinstaller.listen;

import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.gsm0418.Gsm0418IeCellChannelDescriptionBase;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaArfcnBlacklist;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaArfcnWhitelist;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaBcchInformation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaBcchInformationType;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaBeaconInformation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaChannelUsageList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyError;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyErrorList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencySyncOptions;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaRxlevThreshold;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSoipConnection;
import com.dalrevia.messages.gsm1221.Gsm1221IeTestNo;
import com.dalrevia.utils.BcdNumber;
import com.dalrevia.utils.IpAddress;

import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Holds test input parameters and the results.
 */

public class TestData {

  /**
   * Callback through which a channel-usage result IE passes the ARFCNs it holds to ARFCN list
   * inputs; TestEmbeddedIeArfcnListBase implements it.
   */
  private static interface TestEmbeddedIeChannelUsageListener extends EventListener {
    public void channelUsageResults(TestEmbeddedIeChannelUsageEvent e);
  }

  /**
   * Carries one sorted set of Short ARFCNs. fireChannelUsageResults builds a new set for each
   * firing, and every listener of that firing receives the same set instance.
   */
  private static class TestEmbeddedIeChannelUsageEvent extends EventObject {
    TestEmbeddedIeChannelUsageEvent(Object source, SortedSet arfcnList) {
      super(source);
      this.arfcnList = arfcnList;
    }
    public SortedSet getArfcnList() {
      return arfcnList;
    }
    private SortedSet arfcnList;
  }

  /**
   * For each test, embedded IEs are attached before the input and result are stored in the maps,
   * so setEmbeddedIe can stamp them with the test number. Storing a second object under the same
   * test number would replace the first.
   */
  public TestData() {
    TestInput ti;
    TestResult tr;

    // ================================================================
    // Channel Usage
    ti = new TestInput(Gsm1221IeTestNo.TEST_NO_CHANNEL_USAGE, "Channel Usage");
    tr = new TestResult(Gsm1221IeTestNo.TEST_NO_CHANNEL_USAGE);
    // Each test gets its own new list and threshold instances, so editing one test's whitelist
    // does not change another test's whitelist.
    ti.setEmbeddedIe(new TestEmbeddedIeArfcnWhitelist());
    ti.setEmbeddedIe(new TestEmbeddedIeArfcnBlacklist());
    ti.setEmbeddedIe(new TestEmbeddedIeRxlevThreshold());
    tr.setEmbeddedIe(new TestEmbeddedIeChannelUsage());
    setTestInput(ti);
    setTestResult(tr);

    // ================================================================
    // BCCH Channel Usage
    ti = new TestInput(Gsm1221IeTestNo.TEST_NO_BCCH_CHANNEL_USAGE, "BCCH Channel Usage");
    tr = new TestResult(Gsm1221IeTestNo.TEST_NO_BCCH_CHANNEL_USAGE);
    ti.setEmbeddedIe(new TestEmbeddedIeArfcnWhitelist());
    ti.setEmbeddedIe(new TestEmbeddedIeArfcnBlacklist());
    ti.setEmbeddedIe(new TestEmbeddedIeRxlevThreshold());
    tr.setEmbeddedIe(new TestEmbeddedIeChannelUsage());
    setTestInput(ti);
    setTestResult(tr);

    // ================================================================
    // BCCH Information
    ti = new TestInput(Gsm1221IeTestNo.TEST_NO_BCCH_INFORMATION, "BCCH Information");
    tr = new TestResult(Gsm1221IeTestNo.TEST_NO_BCCH_INFORMATION);
    ti.setEmbeddedIe(new TestEmbeddedIeArfcnWhitelist());
    ti.setEmbeddedIe(new TestEmbeddedIeArfcnBlacklist());
    ti.setEmbeddedIe(new TestEmbeddedIeBcchInformationType());
    ti.setEmbeddedIe(new TestEmbeddedIeRxlevThreshold());
    tr.setEmbeddedIe(new TestEmbeddedIeBcchInformation());
    setTestInput(ti);
    setTestResult(tr);

    // ================================================================
    // Frequency Synchronisation
    ti = new TestInput(Gsm1221IeTestNo.TEST_NO_FREQUENCY_SYNCHRONISATION, "Frequency Synchronisation");
    tr = new TestResult(Gsm1221IeTestNo.TEST_NO_FREQUENCY_SYNCHRONISATION);
    ti.setEmbeddedIe(new TestEmbeddedIeArfcnWhitelist());
    ti.setEmbeddedIe(new TestEmbeddedIeArfcnBlacklist());
    ti.setEmbeddedIe(new TestEmbeddedIeRxlevThreshold());
    ti.setEmbeddedIe(new TestEmbeddedIeFrequencySyncOptions());
    tr.setEmbeddedIe(new TestEmbeddedIeFrequencyError());
    setTestInput(ti);
    setTestResult(tr);

    // ================================================================
    // Transmit Beacon
    ti = new TestInput(Gsm1221IeTestNo.TEST_NO_TRANSMIT_BEACON, "Transmit Beacon");
    // Transmit Beacon is the only result built with timeoutError false. The one-argument
    // constructor used for the other tests passes true.
    tr = new TestResult(Gsm1221IeTestNo.TEST_NO_TRANSMIT_BEACON, false);
    ti.setEmbeddedIe(new TestEmbeddedIeBeaconInformation());
    setTestInput(ti);
    setTestResult(tr);

    // ================================================================
    // SOIP Connection (the CLI proxy link); its result has no embedded IEs.
    ti = new TestInput((byte) 0x47, "SOIP Connection");
    tr = new TestResult((byte) 0x47);
    ti.setEmbeddedIe(new TestEmbeddedIeSoipConnection());
    setTestInput(ti);
    setTestResult(tr);

    // ================================================================
    // Listen to results for autonomous white/black list updates.
    final TestEmbeddedIeChannelUsage testEmbeddedIeChannelUsage =
        (TestEmbeddedIeChannelUsage) getTestResult(Gsm1221IeTestNo.TEST_NO_BCCH_CHANNEL_USAGE).getEmbeddedIe(Gsm1221IeIpaChannelUsageList.IEI_IPA_CHANNEL_USAGE_LIST);
    // These lookups read from the maps and so must follow the setTestInput/setTestResult calls
    // above. The cast relies on BCCH Channel Usage holding a TestEmbeddedIeChannelUsage under the
    // channel usage list IEI.
    final TestInput ti1 = getTestInput(Gsm1221IeTestNo.TEST_NO_BCCH_INFORMATION);
    final TestInput ti2 = getTestInput(Gsm1221IeTestNo.TEST_NO_FREQUENCY_SYNCHRONISATION);
    // Listeners are called in registration order: whitelist then blacklist of BCCH Information,
    // then the same pair of Frequency Synchronisation. The plain Channel Usage result has no
    // listeners, so its results update no lists.
    testEmbeddedIeChannelUsage.addTestEmbeddedIeChannelUsageListener
        ((TestEmbeddedIeArfcnListBase) ti1.getEmbeddedIe(Gsm1221IeIpaArfcnWhitelist.IEI_IPA_ARFCN_WHITELIST));
    testEmbeddedIeChannelUsage.addTestEmbeddedIeChannelUsageListener
        ((TestEmbeddedIeArfcnListBase) ti1.getEmbeddedIe(Gsm1221IeIpaArfcnBlacklist.IEI_IPA_ARFCN_BLACKLIST));
    testEmbeddedIeChannelUsage.addTestEmbeddedIeChannelUsageListener
        ((TestEmbeddedIeArfcnListBase) ti2.getEmbeddedIe(Gsm1221IeIpaArfcnWhitelist.IEI_IPA_ARFCN_WHITELIST));
    testEmbeddedIeChannelUsage.addTestEmbeddedIeChannelUsageListener
        ((TestEmbeddedIeArfcnListBase) ti2.getEmbeddedIe(Gsm1221IeIpaArfcnBlacklist.IEI_IPA_ARFCN_BLACKLIST));
  }

  private void setTestInput(TestInput ti) {
    // Keyed by boxed test number; a duplicate number replaces the earlier input.
    testInputs.put(new Byte(ti.getTestNumber()), ti);
  }

  public TestInput getTestInput(byte testNo) {
    // Returns null for a test number that was never registered.
    return (TestInput) testInputs.get(new Byte(testNo));
  }

  private void setTestResult(TestResult tr) {
    testResults.put(new Byte(tr.getTestNumber()), tr);
  }

  public TestResult getTestResult(byte testNo) {
    return (TestResult) testResults.get(new Byte(testNo));
  }

  /**
   * Resets inputs first, then results. Input resets fire their events synchronously, while every
   * result reset queues its events on the Swing thread, so listeners see all input events before
   * any result event.
   */
  public void reset() {
    Iterator i = testInputs.values().iterator();
    while (i.hasNext()) {
      TestInput ti = (TestInput) i.next();
      ti.reset();
    }
    Iterator i2 = testResults.values().iterator();
    while (i2.hasNext()) {
      TestResult tr = (TestResult) i2.next();
      tr.reset();
    }
  }

  public FrequencyBand getFrequencyBand() {
    return frequencyBand;
  }

  public void setFrequencyBand(FrequencyBand newBand) {
    // This is a reference comparison, so setting the current band again neither resets nor
    // notifies. A new band wipes every input and result before listeners hear of the band change.
    if (newBand != frequencyBand) {
      frequencyBand = newBand;
      reset();
      fireFrequencyBandChanged();
    }
  }

  /**
   * Holds TestDataListeners; add, remove and snapshot all lock this TestData.
   */
  private Vector testDataListeners = new Vector();

  public synchronized void addTestDataListener(TestDataListener listener) {
    testDataListeners.addElement(listener);
  }

  public synchronized void removeTestDataListener(TestDataListener listener) {
    testDataListeners.removeElement(listener);
  }

  private void fireFrequencyBandChanged() {
    // Band events name no test and no ARFCN, so test number 0 and ARFCN -1 are passed.
    TestDataEvent e = new TestDataEvent(this, (byte) 0, (short) -1);
    Vector l;
    synchronized (this) {
      // The listeners are copied under the lock, so a listener may add or remove listeners during
      // dispatch, and callbacks run without holding the lock.
      l = (Vector)testDataListeners.clone();
    }
    for (int i = 0; i < l.size(); i++)
      ((TestDataListener)l.elementAt(i)).frequencyBandChanged(e);
  }

  private void fireTestInputChanged(byte testNo) {
    // Unlike result events, input events are delivered at once on whichever thread made the
    // change.
    TestDataEvent e = new TestDataEvent(this, testNo, (short) -1);
    Vector l;
    synchronized (this) {
      l = (Vector)testDataListeners.clone();
    }
    for (int i = 0; i < l.size(); i++)
      ((TestDataListener)l.elementAt(i)).testInputChanged(e);
  }

  // Test inputs and results may be changed from threads other than the Swing thread
  // (e.g. a handler thread processing responses). Therefore, test result changes are
  // placed on the Swing event queue. fireTestResultChangedThreadSafe() should be used
  // from within code already executed by a Swing event.
  private void fireTestResultChanged(final byte testNo, final short arfcn) {
    // The captured testNo and arfcn are delivered later. Each call queues its own event, so a loop
    // of setResult calls produces one queued event per ARFCN, and an event may arrive after
    // further changes.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        fireTestResultChangedThreadSafe(testNo, arfcn);
      }
    });
  }

  private void fireTestResultChangedThreadSafe(byte testNo, short arfcn) {
    TestDataEvent e = new TestDataEvent(this, testNo, arfcn);
    Vector l;
    synchronized (this) {
      l = (Vector)testDataListeners.clone();
    }
    for (int i = 0; i < l.size(); i++)
      ((TestDataListener)l.elementAt(i)).testResultChanged(e);
  }

  private void fireTestResultChanged(byte testNo) {
    // -1 marks a change to the whole test rather than to a single ARFCN.
    fireTestResultChanged(testNo, (short) -1);
  }

  /**
   * A non-static inner class with a private constructor, so instances exist only inside a TestData
   * and fire events through it.
   */
  public class TestInputResultBase {
    private TestInputResultBase(byte testNo) {
      this.testNo = testNo;
    }

    public byte getTestNumber() {
      return testNo;
    }

    public void setEmbeddedIe(TestEmbeddedIe tie) {
      // A second IE with the same IEI replaces the first. Stamping the test number makes the IE's
      // own events name the owning test; until then the IE reports test number 0.
      testEmbeddedIes.put(new Byte(tie.getIei()), tie);
      tie.setTestNumber(getTestNumber());
    }

    public Collection getEmbeddedIes() {
      // Returns the live HashMap values view, in no defined order.
      return testEmbeddedIes.values();
    }

    public TestEmbeddedIe getEmbeddedIe(byte iei) {
      return (TestEmbeddedIe) testEmbeddedIes.get(new Byte(iei));
    }

    /**
     * Only delegates to each IE; the subclasses add their own field resets and events.
     */
    public void reset() {
      Iterator i = testEmbeddedIes.values().iterator();
      while (i.hasNext()) {
        TestEmbeddedIe tie = (TestEmbeddedIe) i.next();
        tie.reset();
      }
    }

    public String getTestName() {
      // Unlisted numbers give the placeholder text. TestInput overrides this with the name given
      // at construction, so this switch names TestResults.
      String result = "(unknown test type)";
      switch (getTestNumber()) {
        case Gsm1221IeTestNo.TEST_NO_CHANNEL_USAGE: result = "Channel Usage";               break;
        case Gsm1221IeTestNo.TEST_NO_BCCH_CHANNEL_USAGE: result = "BCCH Channel Usage";          break;
        case Gsm1221IeTestNo.TEST_NO_FREQUENCY_SYNCHRONISATION: result = "Frequency Synchronisation";   break;
        case Gsm1221IeTestNo.TEST_NO_BCCH_INFORMATION: result = "BCCH Information";            break;
        case Gsm1221IeTestNo.TEST_NO_TRANSMIT_BEACON: result = "Transmit Beacon";             break;
        case 0x47: result = "SOIP Connection";             break;
      }
      return result;
    }

    private byte testNo;
    /**
     * Maps a Byte IEI to its TestEmbeddedIe.
     */
    private Map testEmbeddedIes = new HashMap();
  }

  public class TestInput extends TestInputResultBase {
    private TestInput(byte testNo, String testName) {
      super(testNo);
      this.testName = testName;
    }

    /**
     * These values must match the field initializers below, so that a reset input equals a newly
     * built one. Embedded IEs reset first, then one more input event is fired.
     */
    public void reset() {
      super.reset();
      repeatCount = 1;
      repeatDelay = 0;
      testDuration = 0;
      autonomouslyReport = 1;
      testPrecedence = 2;
      fireTestInputChanged(getTestNumber());
    }

    /**
     * Like the other setters here, the value is stored unchecked and an input event fires
     * synchronously.
     */
    public void setTestDuration(short testDuration) {
      this.testDuration = testDuration;
      fireTestInputChanged(getTestNumber());
    }

    public short getTestDuration() {
      return testDuration;
    }

    public void setAutonomouslyReport(byte autonomouslyReport) {
      this.autonomouslyReport = autonomouslyReport;
      fireTestInputChanged(getTestNumber());
    }

    public byte getAutonomouslyReport() {
      return autonomouslyReport;
    }

    public void setTestPrecedence(byte testPrecedence) {
      this.testPrecedence = testPrecedence;
      fireTestInputChanged(getTestNumber());
    }

    public byte getTestPrecedence() {
      return testPrecedence;
    }

    public void setRepeatCount(int repeatCount) {
      this.repeatCount = repeatCount;
      fireTestInputChanged(getTestNumber());
    }

    public int getRepeatCount() {
      return repeatCount;
    }

    public void setRepeatDelay(int repeatDelay) {
      this.repeatDelay = repeatDelay;
      fireTestInputChanged(getTestNumber());
    }

    public int getRepeatDelay() {
      return repeatDelay;
    }

    public String getTestName() {
      return testName;
    }

    private String testName;
    private short testDuration = 0;
    private byte autonomouslyReport = (byte)1;
    private byte testPrecedence = (byte)2;
    private int repeatCount = 1;
    private int repeatDelay = 0;
  }

  public class TestResult extends TestInputResultBase {
    /**
     * timeoutError is fixed for the life of the result; testCompleted becomes true only through
     * setResultCode.
     */
    private TestResult(byte testNo, boolean timeoutError) {
      super(testNo);
      this.timeoutError = timeoutError;
      testCompleted = false;
      resultCode = 0;
    }

    private TestResult(byte testNo) {
      this(testNo, true);
    }

    /**
     * super.reset clears each result IE's per-ARFCN map, queuing one event each, then completion
     * is cleared and one more event is queued.
     */
    public void reset() {
      super.reset();
      testCompleted = false;
      resultCode = 0;
      fireTestResultChanged(getTestNumber());
    }

    /**
     * Any code, including 0, marks the test completed, so isTestCompleted distinguishes a zero
     * result code from no result yet.
     */
    public void setResultCode(byte resultCode) {
      this.resultCode = resultCode;
      testCompleted = true;
      fireTestResultChanged(getTestNumber());
    }

    public boolean isTestCompleted() {
      return testCompleted;
    }

    public byte getResultCode() {
      return resultCode;
    }

    public boolean isTimeoutError() {
      return timeoutError;
    }

    private boolean testCompleted;
    private byte resultCode;
    private boolean timeoutError;
  }

  /**
   * The IEI identifies the IE within its input or result; testNo stays 0 until setEmbeddedIe
   * assigns it.
   */
  public abstract class TestEmbeddedIe {
    protected TestEmbeddedIe(byte iei) {
      this.iei = iei;
    }

    public byte getIei() {
      return iei;
    }

    public abstract void reset();

    public void setTestNumber(byte testNo) {
      this.testNo = testNo;
    }

    public byte getTestNumber() {
      return testNo;
    }

    private byte iei;
    private byte testNo;
  }

  public abstract class TestInputEmbeddedIe extends TestEmbeddedIe {
    protected TestInputEmbeddedIe(byte iei) {
      super(iei);
      // Fires an input event naming test 0, because the IE is not attached to a test yet.
      setIeIncluded(false);
    }

    public void reset() {
      setIeIncluded(false);
    }

    /**
     * Returns the IE to encode for this input. Whether to send it is the separate included flag.
     */
    public abstract IeInterface getIe();

    public void setIeIncluded(boolean ieIncluded) {
      this.ieIncluded = ieIncluded;
      fireTestInputChanged(getTestNumber());
    }

    public boolean isIeIncluded() {
      return ieIncluded;
    }

    private boolean ieIncluded;
  }

  public abstract class TestEmbeddedIeArfcnListBase extends TestInputEmbeddedIe
      implements TestEmbeddedIeChannelUsageListener {
    public TestEmbeddedIeArfcnListBase(byte iei) {
      super(iei);
      // Calling reset here means arfcnList is never null: it starts as an empty TreeSet.
      reset();
    }

    public void setArfcnList(SortedSet arfcnList) {
      // Stores the given set itself, not a copy. Through channelUsageResults, both whitelists
      // receive the same set object, so changing it through one whitelist changes the other.
      this.arfcnList = arfcnList;
      fireTestInputChanged(getTestNumber());
    }

    public SortedSet getArfcnList() {
      return arfcnList;
    }

    /**
     * Leaves the list empty and the IE excluded; two input events fire, one from setIeIncluded and
     * one here.
     */
    public void reset() {
      super.reset();
      arfcnList = new TreeSet();
      fireTestInputChanged(getTestNumber());
    }

    public abstract String getColourName();

    public abstract void channelUsageResults(TestEmbeddedIeChannelUsageEvent e);

    private SortedSet arfcnList;
  }

  public class TestEmbeddedIeArfcnWhitelist extends TestEmbeddedIeArfcnListBase {
    public TestEmbeddedIeArfcnWhitelist() {
      super(Gsm1221IeIpaArfcnWhitelist.IEI_IPA_ARFCN_WHITELIST);
    }
    public IeInterface getIe() {
      // Builds a new IE from the current list on each call.
      return new Gsm1221IeIpaArfcnWhitelist(getArfcnList());
    }
    public String getColourName() {
      return "White";
    }
    public void channelUsageResults(TestEmbeddedIeChannelUsageEvent e) {
      // The list becomes included and is replaced by the measured ARFCNs; each step fires an input
      // event.
      setIeIncluded(true);
      setArfcnList(e.getArfcnList());
    }
  }

  public class TestEmbeddedIeArfcnBlacklist extends TestEmbeddedIeArfcnListBase {
    public TestEmbeddedIeArfcnBlacklist() {
      super(Gsm1221IeIpaArfcnBlacklist.IEI_IPA_ARFCN_BLACKLIST);
    }
    public IeInterface getIe() {
      return new Gsm1221IeIpaArfcnBlacklist(getArfcnList());
    }
    public String getColourName() {
      return "Black";
    }
    /**
     * The ARFCNs in the event are ignored; the reset leaves the blacklist empty and excluded.
     */
    public void channelUsageResults(TestEmbeddedIeChannelUsageEvent e) {
      // Whitelist is updated, now reset blacklist.
      reset();
    }
  }

  public class TestEmbeddedIeBcchInformationType extends TestInputEmbeddedIe {
    public TestEmbeddedIeBcchInformationType() {
      super(Gsm1221IeIpaBcchInformationType.IEI_IPA_BCCH_INFORMATION_TYPE);
    }
    public void reset() {
      super.reset();
      // Resets the type to 0; together with super.reset this fires three input events.
      setBcchInformationType((short)0);
      fireTestInputChanged(getTestNumber());
    }
    public void setBcchInformationType(short bcchInformationType) {
      this.bcchInformationType = bcchInformationType;
      fireTestInputChanged(getTestNumber());
    }
    public short getBcchInformationType() {
      return bcchInformationType;
    }
    public IeInterface getIe() {
      return new Gsm1221IeIpaBcchInformationType(getBcchInformationType());
    }

    /**
     * Package-private, with default 0.
     */
    short bcchInformationType = 0;
  }

  public class TestEmbeddedIeRxlevThreshold extends TestInputEmbeddedIe {
    public TestEmbeddedIeRxlevThreshold() {
      super(Gsm1221IeIpaRxlevThreshold.IEI_IPA_RXLEV_THRESHOLD);
    }
    public void reset() {
      super.reset();
      // Threshold returns to 0, and the IE is excluded by super.reset.
      setRxlevThreshold((byte)0);
      fireTestInputChanged(getTestNumber());
    }
    public void setRxlevThreshold(byte rxlevThreshold) {
      this.rxlevThreshold = rxlevThreshold;
      fireTestInputChanged(getTestNumber());
    }
    public byte getRxlevThreshold() {
      return rxlevThreshold;
    }
    public IeInterface getIe() {
      return new Gsm1221IeIpaRxlevThreshold(getRxlevThreshold());
    }
    private byte rxlevThreshold;
  }

  public class TestEmbeddedIeFrequencySyncOptions extends TestInputEmbeddedIe {
    public TestEmbeddedIeFrequencySyncOptions() {
      super(Gsm1221IeIpaFrequencySyncOptions.IEI_IPA_FREQUENCY_SYNC_OPTIONS);
      // reset creates the backing IE; without this call ie would be null and every getter and
      // setter would throw.
      reset();
    }
    /**
     * The options live in the IE object itself. getIe returns that same instance, so changes made
     * on the returned IE also show in these getters.
     */
    public void setFrequencyQualityThreshold(byte frequencyQualityThreshold) {
      ie.putFrequencyQualityThreshold(frequencyQualityThreshold);
      fireTestInputChanged(getTestNumber());
    }
    public void setList(boolean list) {
      ie.putList(list);
      fireTestInputChanged(getTestNumber());
    }
    public void setSet(boolean set) {
      ie.putSet(set);
      fireTestInputChanged(getTestNumber());
    }
    public byte getFrequencyQualityThreshold() {
      return ie.getFrequencyQualityThreshold();
    }
    public boolean getList() {
      return ie.getList();
    }
    public boolean getSet() {
      return ie.getSet();
    }
    public void reset() {
      super.reset();
      // Replaces the IE with a new default one; IEs obtained earlier from getIe keep their old
      // values.
      ie = new Gsm1221IeIpaFrequencySyncOptions();
      fireTestInputChanged(getTestNumber());
    }
    public IeInterface getIe() {
      return ie;
    }
    private Gsm1221IeIpaFrequencySyncOptions ie;
  }

  public class TestEmbeddedIeBeaconInformation extends TestInputEmbeddedIe {
    public TestEmbeddedIeBeaconInformation() {
      super(Gsm1221IeIpaBeaconInformation.IEI_IPA_BEACON_INFORMATION);
      reset();
    }
    public void setArfcn(short arfcn) {
      ie.putArfcn(arfcn);
      fireTestInputChanged(getTestNumber());
    }
    public void setBsic(byte bsic) {
      ie.putBsic(bsic);
      fireTestInputChanged(getTestNumber());
    }
    public void setPower(byte power) {
      ie.putPower(power);
      fireTestInputChanged(getTestNumber());
    }
    public short getArfcn() {
      return ie.getArfcn();
    }
    public byte getBsic() {
      return ie.getBsic();
    }
    public byte getPower() {
      return ie.getPower();
    }
    public IeInterface getIe() {
      return ie;
    }
    public void reset() {
      super.reset();
      ie = new Gsm1221IeIpaBeaconInformation();
      // Re-includes the IE after super.reset excluded it, so the beacon information, unlike the
      // other input IEs, is included after every reset.
      setIeIncluded(true);
    }
    private Gsm1221IeIpaBeaconInformation ie;
  }

  public class TestEmbeddedIeSoipConnection extends TestInputEmbeddedIe {
    public TestEmbeddedIeSoipConnection() {
      super(Gsm1221IeIpaSoipConnection.IEI_IPA_SOIP_CONNECTION);
      reset();
    }
    /**
     * There are no getters; the values are read back through getIe.
     */
    public void setIpAddress(IpAddress ipAddress) {
      ie.putIpAddress(ipAddress);
      fireTestInputChanged(getTestNumber());
    }
    public void setPort(short port) {
      ie.putPort(port);
      fireTestInputChanged(getTestNumber());
    }
    public void setSecurity(byte security) {
      ie.putSecurity(security);
      fireTestInputChanged(getTestNumber());
    }
    public IeInterface getIe() {
      return ie;
    }
    public void reset() {
      super.reset();
      ie = new Gsm1221IeIpaSoipConnection();
      fireTestInputChanged(getTestNumber());
    }
    private Gsm1221IeIpaSoipConnection ie;
  }

  public abstract class TestResultEmbeddedIe extends TestEmbeddedIe {
    public TestResultEmbeddedIe(byte iei) {
      super(iei);
      // reset creates the map here and queues a result event naming test 0, because the IE is not
      // attached yet.
      reset();
    }
    public abstract void saveResultsFromIe(IeInterface rawIe);
    /**
     * Keyed by ARFCN, so a later result for the same ARFCN replaces the earlier one. The queued
     * event names that ARFCN.
     */
    protected void setResult(ArfcnResult arfcnResult) {
      map.put(new Short(arfcnResult.getArfcn()), arfcnResult);
      fireTestResultChanged(getTestNumber(), arfcnResult.getArfcn());
    }
    public ArfcnResult getResult(short arfcn) {
      return (ArfcnResult) map.get(new Short(arfcn));
    }
    /**
     * Returns the live synchronized map. Iterating it requires synchronizing on the map, as with
     * any Collections.synchronizedSortedMap, and after reset a held reference no longer reflects
     * new results.
     */
    public SortedMap getResults() {
      return map;
    }
    public void reset() {
      // A new map is made rather than the old one cleared, so maps handed out before keep their
      // contents.
      map = Collections.synchronizedSortedMap(new TreeMap());
      fireTestResultChanged(getTestNumber());
    }
    private SortedMap map;
  }

  /**
   * Base of the per-ARFCN results; the ARFCN is set at construction and cannot change.
   */
  public static class ArfcnResult {
    protected ArfcnResult(short arfcn) {
      this.arfcn = arfcn;
    }
    public short getArfcn() {
      return arfcn;
    }
    private short arfcn;
  }

  /**
   * Plain holder; frequencyError and frequencyQuality stay 0 until set.
   */
  public static class ArfcnResultFrequencyError extends ArfcnResult {
    public ArfcnResultFrequencyError(short arfcn) {
      super(arfcn);
    }
    public void setFrequencyError(short frequencyError) {
      this.frequencyError = frequencyError;
    }
    public void setFrequencyQuality(byte frequencyQuality) {
      this.frequencyQuality = frequencyQuality;
    }
    public short getFrequencyError() {
      return frequencyError;
    }
    public byte getFrequencyQuality() {
      return frequencyQuality;
    }
    private short frequencyError;
    private byte frequencyQuality;
  }

  /**
   * Plain holder for a received level; rxlev stays 0 until set.
   */
  public static class ArfcnResultChannelUsage extends ArfcnResult {
    public ArfcnResultChannelUsage(short arfcn) {
      super(arfcn);
    }
    public void setRxlev(byte rxlev) {
      this.rxlev = rxlev;
    }
    public byte getRxlev() {
      return rxlev;
    }
    private byte rxlev;
  }

  /**
   * Every getter reads the stored IE, so calling one before setIe throws NullPointerException.
   * getRxlev is overridden, so the inherited setRxlev has no effect on what this class reports.
   */
  public static class ArfcnResultBcchInformation extends ArfcnResultChannelUsage {
    public ArfcnResultBcchInformation(short arfcn) {
      super(arfcn);
    }
    public void setIe(Gsm1221IeIpaBcchInformation ie) {
      this.ie = ie;
    }
    public short getBcchInformationType() {
      return ie.getBcchInformationType();
    }
    public byte getFrequencyQuality() {
      return ie.getFrequencyQuality();
    }
    public byte getRxlev() {
      return ie.getRxlev();
    }
    public byte getRxqual() {
      return ie.getRxqual();
    }
    public short getFrequencyError() {
      return ie.getFrequencyError();
    }
    public short getFrameOffset() {
      return ie.getFrameOffset();
    }
    public int getFrameNumberOffset() {
      return ie.getFrameNumberOffset();
    }
    public byte getBsic() {
      return ie.getBsic();
    }
    public short getCellIdentity() {
      return ie.getCellIdentity();
    }
    public int getLac() {
      return ie.getLai().getLac();
    }
    public BcdNumber getMcc() {
      return ie.getLai().getMcc();
    }
    public BcdNumber getMnc() {
      return ie.getLai().getMnc();
    }
    public SortedSet getBaListSysInfo2() {
      return getArfcnList(ie.getBaListSysInfo2());
    }
    public SortedSet getBaListSysInfo2bis() {
      return getArfcnList(ie.getBaListSysInfo2bis());
    }
    public SortedSet getBaListSysInfo2ter() {
      return getArfcnList(ie.getBaListSysInfo2ter());
    }
    public SortedSet getCaList() {
      return getArfcnList(ie.getCaList());
    }
    /**
     * Returns null when the IE lacks that cell channel description, so callers of the BA and CA
     * list getters must handle null.
     */
    private SortedSet getArfcnList(Gsm0418IeCellChannelDescriptionBase ceBase) {
      SortedSet result = null;
      if (ceBase != null)
        result = ceBase.getArfcnList();
      return result;
    }
    private Gsm1221IeIpaBcchInformation ie;
  }

  public class TestEmbeddedIeChannelUsage extends TestResultEmbeddedIe {
    public TestEmbeddedIeChannelUsage() {
      super(Gsm1221IeIpaChannelUsageList.IEI_IPA_CHANNEL_USAGE_LIST);
    }
    protected TestEmbeddedIeChannelUsage(byte iei) {
      super(iei);
    }
    /**
     * A wrong IE type fails the cast. Earlier results are not cleared, so results accumulate
     * across saves until reset, and a repeated ARFCN replaces its old entry.
     */
    public void saveResultsFromIe(IeInterface rawIe) {
      Gsm1221IeIpaChannelUsageList ie = (Gsm1221IeIpaChannelUsageList) rawIe;
      Iterator i = ie.getChannelUsageList().values().iterator();
      while (i.hasNext()) {
        Gsm1221IeIpaChannelUsageList.ChannelUsage cu =
            (Gsm1221IeIpaChannelUsageList.ChannelUsage)i.next();
        ArfcnResultChannelUsage result = new ArfcnResultChannelUsage(cu.arfcn);
        result.setRxlev(cu.rxlev);
        setResult(result);
      }
      // Fired once, after every entry has been stored, so listeners see the complete set.
      fireChannelUsageResults();
    }

    private Vector listeners = new Vector();

    public synchronized void addTestEmbeddedIeChannelUsageListener
        (TestEmbeddedIeChannelUsageListener listener) {
      listeners.addElement(listener);
    }

    public synchronized void removeTestEmbeddedIeChannelUsageListener
        (TestEmbeddedIeChannelUsageListener listener) {
      listeners.removeElement(listener);
    }

    /**
     * When there are no listeners, the set is not built. The set holds every ARFCN in the map,
     * including those from earlier saves: saves with {10,20} and then {20,30} deliver {10,20,30}.
     */
    private void fireChannelUsageResults() {
      Vector l;
      synchronized (this) {
        l = (Vector)listeners.clone();
      }
      if (l.size() > 0) {
        SortedSet arfcnList = new TreeSet();
        Iterator i = getResults().keySet().iterator();
        while (i.hasNext())
          arfcnList.add((Short)i.next());
        TestEmbeddedIeChannelUsageEvent e =
            new TestEmbeddedIeChannelUsageEvent(this, arfcnList);
        for (int i2 = 0; i2 < l.size(); i2++)
          ((TestEmbeddedIeChannelUsageListener)l.elementAt(i2)).channelUsageResults(e);
      }
    }
  }

  /**
   * Reuses the channel-usage listener support, but the override below never calls
   * fireChannelUsageResults, so listeners added here are never notified.
   */
  public class TestEmbeddedIeBcchInformation extends TestEmbeddedIeChannelUsage {
    public TestEmbeddedIeBcchInformation() {
      super(Gsm1221IeIpaBcchInformation.IEI_IPA_BCCH_INFORMATION);
    }
    public void saveResultsFromIe(IeInterface rawIe) {
      Gsm1221IeIpaBcchInformation ie = (Gsm1221IeIpaBcchInformation) rawIe;
      // Each IE describes one ARFCN and gives one result, stored under that ARFCN.
      ArfcnResultBcchInformation result = new ArfcnResultBcchInformation(ie.getArfcn());
      result.setIe(ie);
      setResult(result);
    }
  }

  public class TestEmbeddedIeFrequencyError extends TestResultEmbeddedIe {
    public TestEmbeddedIeFrequencyError() {
      super(Gsm1221IeIpaFrequencyErrorList.IEI_IPA_FREQUENCY_ERROR_LIST);
    }
    public void saveResultsFromIe(IeInterface rawIe) {
      // A single frequency error carries no ARFCN, so it is stored under ARFCN 0, and each later
      // single IE overwrites it.
      if (rawIe instanceof Gsm1221IeIpaFrequencyError) {
        Gsm1221IeIpaFrequencyError ie = (Gsm1221IeIpaFrequencyError) rawIe;
        ArfcnResultFrequencyError result = new ArfcnResultFrequencyError((short)0);
        result.setFrequencyError(ie.getFrequencyError());
        result.setFrequencyQuality(ie.getFrequencyQuality());
        setResult(result);
      } else {
        // Any other IE type must be the list form; anything else fails the cast.
        Gsm1221IeIpaFrequencyErrorList ie = (Gsm1221IeIpaFrequencyErrorList) rawIe;
        Iterator i = ie.getFrequencyErrorList().values().iterator();
        while (i.hasNext()) {
          Gsm1221IeIpaFrequencyErrorList.FrequencyError fe =
          (Gsm1221IeIpaFrequencyErrorList.FrequencyError)i.next();
          ArfcnResultFrequencyError result = new ArfcnResultFrequencyError(fe.arfcn);
          result.setFrequencyError(fe.frequencyError);
          result.setFrequencyQuality(fe.frequencyQuality);
          setResult(result);
        }
      }
    }
  }

  /**
   * Both maps are keyed by a Byte test number and are filled only by the constructor.
   */
  private Map testInputs = new HashMap();
  private Map testResults = new HashMap();

  /**
   * Starting band; setFrequencyBand compares new values against this reference.
   */
  private FrequencyBand frequencyBand = FrequencyBand.DCS1800;
}
