package com.dalrevia.btsinstaller;

import java.util.EventListener;

/**
 AutoBtsConfigurationListener is used whenever automatic configuration of a
 BTS is carried out. It notifies the user when the automatic configuration
 has finished.
 */

public interface AutoBtsConfigurationListener extends EventListener {
    /**
     * Called from notifyFinished after the listener list lock is released.
     */
    void autoBtsConfigurationFinished (AutoBtsConfigurationEvent e);
}
