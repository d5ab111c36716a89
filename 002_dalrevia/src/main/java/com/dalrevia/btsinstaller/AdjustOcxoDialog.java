/*
 * Drives frequency adjustment of a BTS as a state machine over a chain of attribute read and write
 * procedures. The constructor starts a read of the frequency control. Each completion handler
 * takes its result from procedure, pushes it to the panel on the Swing event thread, sets state
 * and queues the next procedure. A normal run therefore reads frequency control, up time,
 * timing-bus control and timing bus, then rests in STATE_WAITING. From there the panel calls back
 * through AdjustOcxoPanelListener to write frequency control, write timing-bus control or reread
 * the timing bus, each setting state before queueing. After every completion or failure the
 * buttons are refreshed from getState, and okToClose warns if the timing-bus control was left
 * changed.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBus;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBusControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import java.awt.Dialog;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class AdjustOcxoDialog extends BtsProcedureDialogBase implements AdjustOcxoPanelListener {
    public AdjustOcxoDialog (Dialog parentFrame, boolean modal, BtsConfiguration bts) {
        super (parentFrame, modal);
        
        this.bts = bts;
        
        // The panel gets this dialog as its AdjustOcxoPanelListener, so its actions call back into
        // sendNewOcxoValue, setTimingBusControl and refreshTimingBus.
        extensionPanel = new AdjustOcxoPanel (this);
        setExtensionPanel (extensionPanel);
        
        pack ();
        setLocationRelativeTo (parentFrame);
        
        // The first thing to do is read the current frequency control value.
        Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes (
                new byte [] {(byte) 0x87}); // Frequency control
        GetNvAttributes proc = new GetNvAttributes (this, required);
        // State is set before the procedure is handed over because onProcedureComplete and
        // onProcedureFailed pick their handler from it; this read finishing later lands in
        // onGetFcFinished.
        state = STATE_GETFC;
        extensionPanel.enableButtons (getState ());
        setProcedure (bts, proc);
    }
    
    /**
     * Handlers that queue a follow-on procedure return false; only onGetFcFinished returns true,
     * when no frequency control value came back. The resting states do nothing and return false.
     */
    protected synchronized boolean onProcedureComplete () {
        boolean result = false;
        
        switch (state) {
            case STATE_GETFC:
                result = onGetFcFinished ();
                break;
                
            case STATE_GETUPTIME:
                result = onGetUpTime ();
                break;
                
            case STATE_GETTBC:
                result = onGetTbcFinished ();
                break;
                
            case STATE_GETTB:
                result = onGetTbFinished ();
                break;
                
            case STATE_SETFC:
                result = onSetFcFinished ();
                break;
                
            case STATE_SETTBC:
                result = onSetTbcFinished ();
                break;
                
            case STATE_FINISHED:
            case STATE_IDLE:
            case STATE_WAITING:
                break;
        }
        // Queued with invokeLater after any panel updates the handler queued, so the buttons
        // reflect the state the handler has just set.
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                extensionPanel.enableButtons (getState ());
            }
        });
        return result;
    }
    
    /**
     * Any state not singled out keeps the default of true. A failed timing-bus-control read is
     * tolerated and the sequence goes on; a failed frequency-control write drops back to
     * STATE_WAITING and returns false.
     */
    protected synchronized boolean onProcedureFailed () {
        boolean result = true;
        
        switch (state) {
            case STATE_GETTBC:
                result = onGetTbcFailed ();
                break;
                
            case STATE_SETFC:
                state = STATE_WAITING;
                result = false;
                break;
                
            case STATE_FINISHED:
            case STATE_IDLE:
            case STATE_WAITING:
            case STATE_GETFC:
            case STATE_GETUPTIME:
            case STATE_GETTB:
            case STATE_SETTBC:
                break;
        }
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                extensionPanel.enableButtons (getState ());
            }
        });
        return result;
    }
    
    /**
     * If no value was returned, nothing further is queued and the run finishes.
     */
    private boolean onGetFcFinished () {
        // procedure holds the procedure that just completed; in STATE_GETFC that is the
        // GetNvAttributes queued by the constructor, so the cast matches.
        GetNvAttributes getNvProc = (GetNvAttributes) procedure;
        Integer freq = getNvProc.getFrequencyControl ();
        if (freq != null) {
            final int ocxoValue = freq.intValue ();
            SwingUtilities.invokeLater (new Runnable () {
                public void run () {
                    extensionPanel.setOcxoValue (ocxoValue);
                }
            });
            logger.log (Level.INFO, "Frequency control read: " + ocxoValue, bts);
            
            Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes (
                new byte [] {(byte) 0xab}); // Up time
            GetAttributes proc = new GetAttributes (this, required);
            state = STATE_GETUPTIME;
            setNextProcedure (proc);
        }
        else {
            state = STATE_WAITING;
            return true;
        }
        return false;
    }
    
    /**
     * Only the value is taken here; the up-time checks may show modal questions, so they run on
     * the event thread. State stays STATE_GETUPTIME and nothing is queued until
     * onGetUpTimeThreadSafe decides.
     */
    private boolean onGetUpTime () {
        GetAttributes getProc = (GetAttributes) procedure;
        final Integer upTime = getProc.getUpTime ();
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                onGetUpTimeThreadSafe (upTime);
            }
         });
        return false;
    }
    
    private void onGetUpTimeThreadSafe (Integer upTime) {
        boolean ok = true;
        boolean gotUpTime = true;
        if (upTime == null) {
            gotUpTime = false;
            int n = JOptionPane.showOptionDialog(
                this,
                "The nanoBTS's Up Time could not be determined. The nanoBTS's internal\n" +
                "oscillator may not have settled sufficiently for frequency adjustment\n" +
                "to be sufficiently accurate. It is recommended that frequency adjustment\n" +
                "be carried out only after the nanoBTS has been running for at least\n" +
                "24 hours. Do you wish to continue?",
                "Frequency Control",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, null, null
            );
            ok = n == JOptionPane.OK_OPTION;
        }
        else {
            // Up time is compared in seconds: 600 is ten minutes and 24*60*60 = 86400 is a day.
            // For example 3600 asks the less-than-24-hours question, while 90000 asks nothing and
            // ok stays true.
            int upTimeValue = upTime.intValue ();
            if (upTimeValue < 600) {
                int n = JOptionPane.showOptionDialog(
                    this,
                    "Up Time is less than 10 minutes. The nanoBTS's internal oscillator is\n" +
                    "very unlikely to have settled sufficiently for frequency adjustment\n" +
                    "to be sufficiently accurate. It is recommended that frequency adjustment\n" +
                    "be carried out only after the nanoBTS has been running for at least\n" +
                    "24 hours. Do you wish to continue?",
                    "Frequency Control",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, null, null
                );
                ok = n == JOptionPane.OK_OPTION;
            }
            else if (upTimeValue < (24 * 60 * 60)) {
                int n = JOptionPane.showOptionDialog(
                    this,
                    "Up Time is less than 24 hours. The nanoBTS's internal oscillator\n" +
                    "may not have settled sufficiently for frequency adjustment\n" +
                    "to be sufficiently accurate. It is recommended that frequency adjustment\n" +
                    "be carried out only after the nanoBTS has been running for at least\n" +
                    "24 hours. Do you wish to continue?",
                    "Frequency Control",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, null, null
                );
                ok = n == JOptionPane.OK_OPTION;
            }
        }
        if (ok) {
            // With a known up time the timing-bus control is read from the radio carrier next;
            // with an unknown one the timing-bus reads are skipped, both panel fields are cleared
            // and the dialog goes straight to waiting.
            if (gotUpTime) {
                Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes (
                    new byte [] {(byte) 0xa6}); // ipaTimingBusControl
                GetNvAttributes proc = new GetNvAttributes (this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
                state = STATE_GETTBC;
                setNextProcedure (proc);
            }
            else {
                extensionPanel.setTimingBusControl (null);
                extensionPanel.setTimingBus (null);
                state = STATE_WAITING;
                // Called directly, since this method already runs on the event thread.
                extensionPanel.enableButtons (getState ());
            }
        }
        else {
            // Declining any of the questions ends the dialog instead of going on to adjust.
            cancelOrClose ();
        }
    }

    private boolean onGetTbcFinished () {
        GetNvAttributes getNvProc = (GetNvAttributes) procedure;
        final Integer tbc = getNvProc.getTimingBusControl ();
        // When no value came back, the initial and final values keep their previous contents, 0 on
        // a first read.
        if (tbc != null) {
            timingBusControlInitial = tbc.intValue ();
            // Initial and final start equal, so okToClose asks only once a later write changes the
            // final value.
            timingBusControlFinal = timingBusControlInitial;
        }
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                extensionPanel.setTimingBusControl (tbc);
            }
        });
        Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes (
            new byte [] {(byte) 0x98}); // ipaTimingBus
        GetAttributes proc = new GetAttributes (this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
        state = STATE_GETTB;
        setNextProcedure (proc);
        return false;
    }

    /**
     * Mirrors onGetTbcFinished with a null value, leaving the initial and final values untouched.
     */
    private boolean onGetTbcFailed () {
        // Failure to read the timing bus control attribute is not fatal;
        // go on to read the timing bus.
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                extensionPanel.setTimingBusControl (null);
            }
        });
        Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes (
            new byte [] {(byte) 0x98}); // ipaTimingBus
        GetAttributes proc = new GetAttributes (this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
        state = STATE_GETTB;
        setNextProcedure (proc);
        return false;
    }
    
    private boolean onGetTbFinished () {
        GetAttributes getProc = (GetAttributes) procedure;
        final Gsm1221IeIpaTimingBus tb = getProc.getTimingBus ();
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                extensionPanel.setTimingBus (tb);
            }
        });
        // Also ends a refreshTimingBus read, returning the dialog to waiting.
        state = STATE_WAITING;
        return false;
    }
    
    private boolean onSetFcFinished () {
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                // The panel shows the value that was sent rather than one read back from the BTS.
                extensionPanel.setOcxoValue (ocxoValueSetting);
            }
        });
        // Makes onCloseDialog log the panel's final value.
        newValueSet = true;
        
        state = STATE_WAITING;
        return false;
    }

    private boolean onSetTbcFinished () {
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                extensionPanel.setTimingBusControl (new Integer (timingBusControlSetting));
            }
        });
        // Recording the written value lets okToClose compare it with the value read at start; for
        // example initial 0 then 1 written prompts on close, and writing 0 again removes the
        // prompt.
        timingBusControlFinal = timingBusControlSetting;
        state = STATE_WAITING;
        return false;
    }

    public synchronized void sendNewOcxoValue (int newValue) {
        SetNvAttributes proc = new SetNvAttributes (this);
        // The IE gets the value cast to short, so anything outside -32768 to 32767 wraps, e.g.
        // 40000 is sent as -25536, while ocxoValueSetting keeps the int. This write uses the
        // procedure's default object class, unlike the radio-carrier write in setTimingBusControl.
        proc.addNvAttributeIe (new Gsm1221IeIpaFrequencyControl ((short) newValue));
        // State is set before queueing so the result lands in the set-frequency handlers, and the
        // buttons are updated at once to reflect the pending write.
        state = STATE_SETFC;
        ocxoValueSetting = newValue;
        extensionPanel.enableButtons (getState ());
        setNextProcedure (proc);
    }
    
    protected void onCloseDialog () {
        if (newValueSet) {
            logger.log (Level.INFO, "Frequency control set:  " + extensionPanel.getOcxoValue (), bts);
        }
        super.onCloseDialog ();
    }
    
    protected String getDescription () {
        return "Adjust Frequency";
    }
    
    public int getState () {
        return state;
    }
    
    /**
     * Rereads only the timing bus from the radio carrier; onGetTbFinished updates the panel and
     * returns to waiting.
     */
    public void refreshTimingBus () {
        Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes (
            new byte [] {(byte) 0x98}); // ipaTimingBus
        GetAttributes proc = new GetAttributes (this, Gsm1221EnumObjectClass.RADIO_CARRIER, required);
        state = STATE_GETTB;
        extensionPanel.enableButtons (getState ());
        setNextProcedure (proc);
    }
    
    public void setTimingBusControl (int newValue) {
        SetNvAttributes proc = new SetNvAttributes (this, Gsm1221EnumObjectClass.RADIO_CARRIER);
        proc.addNvAttributeIe (new Gsm1221IeIpaTimingBusControl (newValue));
        state = STATE_SETTBC;
        timingBusControlSetting = newValue;
        extensionPanel.enableButtons (getState ());
        setNextProcedure (proc);
    }
    
    protected boolean okToClose () {
        boolean result = true;
        // Asks only when a timing-bus-control write changed the value from the one read at start;
        // OK returns true, Cancel returns false.
        if (timingBusControlInitial != timingBusControlFinal) {
            int n = JOptionPane.showOptionDialog(
                this,
                "You have changed the Timing Bus Control from its original\n" +
                "value. Did you really mean to leave it like this? Choose\n" +
                "OK to close the Frequency Control dialog or Cancel if you\n" +
                "want to change the Timing Bus Control.",
                "Frequency Control",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, null, null
            );
            result = n == JOptionPane.OK_OPTION;
        }
        return result;
    }
    
    private AdjustOcxoPanel extensionPanel;
    /**
     * Value last sent by sendNewOcxoValue, shown by the panel once the write completes.
     */
    private int ocxoValueSetting;
    private boolean newValueSet = false;
    /**
     * Both start at 0 and stay there if the timing-bus control is never read or written.
     */
    private int timingBusControlInitial = 0;
    private int timingBusControlSetting;
    private int timingBusControlFinal = 0;
    private BtsConfiguration bts;
    /**
     * Selects which handler a completion or failure runs; the constructor moves it from STATE_IDLE
     * to STATE_GETFC.
     */
    private int state = STATE_IDLE;
    /**
     * Uses the base dialog's logger name, so these records go to that same logger, with the BTS
     * passed as the log parameter.
     */
    private Logger logger = Logger.getLogger ("com.dalrevia.btsinstaller.BtsProcedureDialogBase");
}
