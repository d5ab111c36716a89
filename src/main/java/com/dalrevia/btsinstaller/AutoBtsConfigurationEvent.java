package com.dalrevia.btsinstaller;

import java.util.EventObject;

/**
 AutoBtsConfigurationEvent is used whenever automatic configuration of a
 BTS is carried out.
 */

public class AutoBtsConfigurationEvent extends EventObject {
    /**
     * AutoBtsConfiguration passes itself as both the source and the config.
     */
    public AutoBtsConfigurationEvent (Object source, AutoBtsConfiguration config) {
        super (source);
        this.config = config;
    }
    
    
    public AutoBtsConfiguration getConfig () {
        return config;
    }
    
    
    AutoBtsConfiguration config;
}
