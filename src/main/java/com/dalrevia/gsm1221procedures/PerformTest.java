/*
 * Builds the PerformTest request from a TestData.TestInput and writes report contents into a
 * TestData.TestResult supplied by the caller, so setTestData must be called before the request is
 * sent. processIncomingMessage dispatches incoming messages by name. The int field state then
 * decides how a TestReport, a StopTest reply or a cancel call is treated. Cancelling while the
 * test runs sends StopTest and waits for its reply instead of ending at once.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.btsinstaller.listen.TestData;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeAutonomouslyReport;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaBcchInformation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaChannelUsageList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyErrorList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPhysicalConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTestReportInfo;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeTestDuration;
import com.dalrevia.messages.gsm1221.Gsm1221IeTestNo;

import java.util.Iterator;

/**
 * Runs a test on the target object (the radio carrier unless given). It sends PerformTest, reports
 * STARTED on its ack, collects results from one or more TestReport messages into testResult, and
 * can be stopped with StopTest. state moves from running to cancelling and/or finished.
 */
public class PerformTest extends ProcedureBase
{
    public PerformTest(ProcedureStatusInterface statusIf)
    {
        this(statusIf, Gsm1221EnumObjectClass.RADIO_CARRIER);
    }

    public PerformTest(ProcedureStatusInterface statusIf, Gsm1221EnumObjectClass targetObjectClass)
    {
        super(statusIf, targetObjectClass);
    }

    public String getDescription()
    {
        return "Perform Test";
    }

    /**
     * Both objects are kept by reference; testResult is filled in place as reports arrive.
     */
    public void setTestData(final TestData.TestInput testInput, final TestData.TestResult testResult)
    {
        this.testInput = testInput;
        this.testResult = testResult;
    }

    /**
     * Returns false for any name other than the five handled here.
     */
    protected boolean processIncomingMessage(Message rxMsg)
    {
        boolean mine = true;

        if (rxMsg.getName().equals("PerformTestAck"))
        {
            this.rxPerformTestAck(rxMsg);
        }
        else if (rxMsg.getName().equals("PerformTestNack"))
        {
            this.rxPerformTestNack(rxMsg);
        }
        else if (rxMsg.getName().equals("TestReport"))
        {
            this.rxTestReport(rxMsg);
        }
        else if (rxMsg.getName().equals("StopTestAck"))
        {
            this.rxStopTestAck(rxMsg);
        }
        else if (rxMsg.getName().equals("StopTestNack"))
        {
            this.rxStopTestNack(rxMsg);
        }
        else
        {
            mine = false;
        }

        return mine;
    }

    protected void sendInitialMessage() throws Exception
    {
        // message type code of Perform Test
        final Message msg = createMessage(
                "PerformTest",
                Gsm1221IeMessageType.PERFORM_TEST,
                this.getTargetObject());

        msg.addIe(new Gsm1221IeTestNo(testInput.getTestNumber()));
        msg.addIe(new Gsm1221IeAutonomouslyReport(testInput.getAutonomouslyReport()));

        // A test duration of zero means the duration IE is left out of the request.
        if (testInput.getTestDuration() != 0)
        {
            msg.addIe(new Gsm1221IeTestDuration(testInput.getTestDuration()));
        }

        // The physical config IE is always added, even when no embedded IE is marked as included.
        // Its precedence comes from testInput.
        final Gsm1221IeIpaPhysicalConfig pc = new Gsm1221IeIpaPhysicalConfig();
        pc.putTestPrecedence(testInput.getTestPrecedence());

        // Only embedded IEs flagged as included are copied in, in the order getEmbeddedIes
        // iterates them.
        for (final Iterator i = testInput.getEmbeddedIes().iterator(); i.hasNext();)
        {
            final TestData.TestInputEmbeddedIe ie = (TestData.TestInputEmbeddedIe)i.next();
            if (ie.isIeIncluded())
            {
                pc.addIe(ie.getIe());
            }
        }

        msg.addIe(pc);

        this.encodeAndSendMessage(msg);
    }

    /**
     * Reports STARTED; the procedure ends on a TestReport or a Nack.
     */
    private void rxPerformTestAck(Message msg)
    {
        reportStarted();
    }

    private void rxPerformTestNack(Message nackMsg)
    {
        // Marked finished before fail, so a later cancel takes the STATE_FINISHED branch.
        state = STATE_FINISHED;

        // This is the default cause when the Nack has no cause IE.
        Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;

        nackMsg.rewind();
        IeInterface ie = nackMsg.getNextIe("Gsm1221IeNackCause");
        if (ie != null)
        {
            Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause)ie;
            cause = nackIe.getCause();
        }

        fail(cause);
    }

    private void rxTestReport(Message msg)
    {
        // The shared result object is reset only on this instance's first report; later reports
        // are written on top of it.
        if (clearResults)
        {
          testResult.reset();
          clearResults = false;
        }

        msg.rewind();
        // The report is expected to carry this IE. Its sub-IEs are optional, and each is saved
        // only when present.
        Gsm1221IeIpaTestReportInfo ie = (Gsm1221IeIpaTestReportInfo)msg.getNextIe("Gsm1221IeIpaTestReportInfo");

        // the embedded result IEs are looked up by their IE key
        if (ie.getBcchInformation() != null)
        {
            TestData.TestResultEmbeddedIe br =
                (TestData.TestResultEmbeddedIe)testResult.getEmbeddedIe(Gsm1221IeIpaBcchInformation.IEI_IPA_BCCH_INFORMATION);
            br.saveResultsFromIe(ie.getBcchInformation());
        }

        if (ie.getChannelUsageList() != null)
        {
            TestData.TestResultEmbeddedIe br =
                (TestData.TestResultEmbeddedIe)testResult.getEmbeddedIe(Gsm1221IeIpaChannelUsageList.IEI_IPA_CHANNEL_USAGE_LIST);
            br.saveResultsFromIe(ie.getChannelUsageList());
        }

        if (ie.getFrequencyError() != null)
        {
            TestData.TestResultEmbeddedIe br =
                (TestData.TestResultEmbeddedIe)testResult.getEmbeddedIe(Gsm1221IeIpaFrequencyErrorList.IEI_IPA_FREQUENCY_ERROR_LIST);
            br.saveResultsFromIe(ie.getFrequencyError());
        }

        // Both frequency error forms are saved into the result entry found under the same key.
        if (ie.getFrequencyErrorList() != null)
        {
            TestData.TestResultEmbeddedIe br =
                (TestData.TestResultEmbeddedIe)testResult.getEmbeddedIe(Gsm1221IeIpaFrequencyErrorList.IEI_IPA_FREQUENCY_ERROR_LIST);
            br.saveResultsFromIe(ie.getFrequencyErrorList());
        }

        // result code 3 leaves the test running; 0 and 1 end it normally
        if (ie.getResultCode() != Gsm1221IeIpaTestReportInfo.RESULT_PARTIAL)
        {
            // Any non-partial code is recorded and ends the test. The two codes checked next end
            // it through succeed().
            testResult.setResultCode(ie.getResultCode());

            if ((ie.getResultCode() == Gsm1221IeIpaTestReportInfo.RESULT_SUCCESS) ||
                (ie.getResultCode() == Gsm1221IeIpaTestReportInfo.RESULT_TIMEOUT))
            {
                state = STATE_FINISHED;
                succeed();
            }
            else if ((state != STATE_CANCELLING) ||
                     (ie.getResultCode() != 4))
            {
                // Any other final code fails the procedure, except a code of 4 received while
                // cancelling. In that case state stays at STATE_CANCELLING and the StopTest reply
                // ends the procedure.
                state = STATE_FINISHED;
                fail(Gsm1221EnumNackCause.TEST_NOT_SUPPORTED,
                    new ProcedureException("Test failed  - see Result Code"));
            }
        }
    }

    private void rxStopTestAck(Message msg)
    {
        // StopTest was accepted, so the base cancel ends the procedure without an exception.
        state = STATE_FINISHED;
        super.cancel(null);
    }

    private void rxStopTestNack(Message msg)
    {
        // A StopTest Nack is acted on only while cancelling; in any other state it is ignored.
        if (state == STATE_CANCELLING)
        {
            Gsm1221EnumNackCause cause = Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE;

            msg.rewind();
            IeInterface ie = msg.getNextIe("Gsm1221IeNackCause");
            if (ie != null)
            {
                Gsm1221IeNackCause nackIe = (Gsm1221IeNackCause)ie;
                cause = nackIe.getCause();
            }
            fail(cause);
        }
    }

    /**
     * While running, sends StopTest and lets its reply end the procedure. Once finished, hands off
     * to the base cancel. While already cancelling, a repeat call does nothing.
     */
    public void cancel(ProcedureException e)
    {
        switch (state)
        {
            case STATE_RUNNING:
                {
                    try
                    {
                        // State is changed before sending, so a send failure caught below moves
                        // straight to STATE_FINISHED.
                        state = STATE_CANCELLING;
                        sendStopTest();
                    }
                    catch (ProcedureException pe)
                    {
                        state = STATE_FINISHED;
                        // When both exist, the caller's exception takes priority over the send
                        // error.
                        fail(Gsm1221EnumNackCause.INCORRECT_MESSAGE_STRUCTURE, e == null ? pe : e);
                    }
                }
            break;

            case STATE_FINISHED:
                super.cancel(e);
            break;

            default:
            break;
        }
    }

    private void sendStopTest() throws ProcedureException
    {
        // message type code of Stop Test
        final Message msg = this.createMessage(
                "StopTest",
                Gsm1221IeMessageType.STOP_TEST,
                this.getTargetObject());
        // The stop request names the same test number as the original request.
        msg.addIe(new Gsm1221IeTestNo(testInput.getTestNumber()));
        this.encodeAndSendMessage(msg);
    }

    /**
     * Starts as STATE_RUNNING and moves to STATE_CANCELLING only through cancel. It moves to
     * STATE_FINISHED on a PerformTest Nack, a StopTest Ack, a failed StopTest send, or a final
     * report other than code 4 while cancelling.
     */
    private int state = STATE_RUNNING;
    private static final int STATE_RUNNING = 0;
    private static final int STATE_FINISHED = 1;
    private static final int STATE_CANCELLING = 2;

    /**
     * True until the first TestReport has reset testResult.
     */
    private boolean clearResults = true;
    private TestData.TestInput testInput;
    private TestData.TestResult testResult;
}
