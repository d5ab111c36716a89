package com.dalrevia.btsinstaller;

import java.util.EventListener;

/**
 * An interface to register interest in a change in the state of the BtsDatabase, i.e
 * that a BTS has been added to or removed from the installer database.
 */
public interface BtsDatabaseListener extends EventListener {
    /**
     * btsAdded and btsRemoved fire per BTS. databaseDirty is a separate notification that also
     * carries a BTS.
     */
    public void btsAdded(BtsDatabaseEvent evt);
    public void btsRemoved(BtsDatabaseEvent evt);
    public void databaseDirty(BtsDatabaseEvent evt);
}
