package com.dalrevia.btsinstaller.listen;

import java.util.EventListener;

/**
 * Interface that must be implemented by parties interested in listening for changes
 * to the listen application test data.
 * @see TestDataEvent
 */
public interface TestDataListener extends EventListener
{


    /** This method is called on the TestDataListener when the frequency band changes. */
    public void frequencyBandChanged(TestDataEvent e);


    /** This method is called on the TestDataListener when the test input data
     *  changes.
     */
    public void testInputChanged(TestDataEvent e);


    /** This method is called on the TestDataListener when the test results change. */
    public void testResultChanged(TestDataEvent e);
}
