/*
 * Holds what was found about one candidate proxy host: its name, its IpAddress, and whether a
 * primary or secondary OML proxy answered on it. The two found flags start false and can only be
 * set, never cleared. getProxyMode becomes true once either flag is set.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.utils.IpAddress;

public class ProxyConfiguration {
    public boolean getPrimaryOmlProxyFound() {
        return primaryOmlProxyFound;
    }
    
    public boolean getSecondaryOmlProxyFound() {
        return secondaryOmlProxyFound;
    }
    
    public boolean getProxyMode() {
        return primaryOmlProxyFound || secondaryOmlProxyFound;
    }
    
    public void setIpAddress(IpAddress ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    public void setPrimaryOmlProxyFound() {
        primaryOmlProxyFound = true;
    }
    
    public void setSecondaryOmlProxyFound() {
        secondaryOmlProxyFound = true;
    }
    
    public IpAddress getIpAddress() {
        return ipAddress;
    }
    
    /**
     * Returns a fixed port that does not depend on the stored address.
     */
    public int getPrimaryOmlProxyPort() {
        return 3005;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    private boolean primaryOmlProxyFound = false;
    private boolean secondaryOmlProxyFound = false;
    private IpAddress ipAddress;
    private String name;
}
