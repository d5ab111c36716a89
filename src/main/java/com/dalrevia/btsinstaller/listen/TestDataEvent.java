package com.dalrevia.btsinstaller.listen;

import java.util.EventObject;

/**
 * Event object that describes a change to the test data.  A new TestDataEvent is
 * created when a change to the test data is detected.  It is used to store the
 * information that TestDataListeners need in order to respond correctly to the
 * change in data.
 */
public class TestDataEvent extends EventObject
{


    /**
     * Constructor, initialises the value fields.
     * @param source Object that originated the event.
     * @param testNo Test number of this event.
     * @param arfcn ARFCN value that this event relates to.  Will be -1 if the event
     * doesn't relate to a specific ARFCN.
     */
    public TestDataEvent(Object source, byte testNo, short arfcn)
    {
        // An arfcn of -1 marks an event for the whole test. Table models redraw every row for it
        // instead of looking up one row.
        super(source);
        this.testNo = testNo;
        this.arfcn = arfcn;
    }
    
    /** Get the test number of this event. */
    public byte getTestNo() {
        return testNo;
    }
    
    /**
     * Get the ARFCN value of this event.  Will be -1 if the event doesn't relate to
     * a specific ARFCN.
     */
    public short getArfcn() {
        return arfcn;
    }
    
    /**
     * Only used for diagnostics; the source object is not included.
     */
    public String toString() {
        return("TestDataEvent: testNo = " + testNo +
               ", ARFCN = " + arfcn);
    }
    
    /** Test number of this event. */
    private byte testNo = 0;
    
    /** ARFCN of this event. */
    private short arfcn = 0;
}
