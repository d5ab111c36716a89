package com.dalrevia.btsinstaller;

import java.util.EventObject;

/**
 * Signifies when a BTS has been added to or removed from the
 * BTSInstaller database
 */
public class BtsDatabaseEvent extends EventObject {
    /**
     * The BTS that was added or removed. toString dereferences it, so it should not be null.
     */
    private BtsConfiguration bts;

    public BtsDatabaseEvent(Object source, BtsConfiguration bts) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.bts = bts;
    }


    /**
     * Return the state as a string
     * @return String
     */
    @Override
    public String toString() {
        return "BtsDatabaseEvent " + bts.toString();
    }


    public BtsConfiguration getBts() {
        return bts;
    }
}
