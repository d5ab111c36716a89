/*
 * Holds the options for a TCP link attempt. Each setter enables one way of connecting (primary OML
 * proxy, secondary OML proxy, secure direct or insecure direct) and records its address and port,
 * while the try methods report which ones were set. Getters return null or 0 for options never
 * set.
 */
package com.dalrevia.transports;

import com.dalrevia.messages.gsm1221.Gsm1221UnitId;

public class TcpConnectionParams {
    
    /**
     * All four flags start false, so an object with no setter called offers no route at all.
     */
    public TcpConnectionParams() {
        tryPrimaryOml = false;
        trySecondaryOml = false;
        trySecure = false;
        tryInsecure = false;
    }
    
    /**
     * This is the only setter that supplies the unit ID returned by getUnitId.
     */
    public void setPrimaryOml(
            String primaryOmlProxyIpAddress, 
            int primaryOmlProxyPort, 
            Gsm1221UnitId unitId) {
        tryPrimaryOml = true;
        this.primaryOmlProxyIpAddress = primaryOmlProxyIpAddress;
        this.primaryOmlProxyPort = primaryOmlProxyPort;
        this.unitId = unitId;
    }

    public void setSecondaryOml(
            String secondaryOmlProxyIpAddress, 
            int secondaryOmlProxyPort,
            String btsIpAddress) {
        // btsIpAddress is also written by setSecure and setInsecure, so whichever of the three
        // runs last decides what getBtsIpAddress returns.
        trySecondaryOml = true;
        this.secondaryOmlProxyIpAddress = secondaryOmlProxyIpAddress;
        this.secondaryOmlProxyPort = secondaryOmlProxyPort;
        this.btsIpAddress = btsIpAddress;
    }
    
    public void setSecure(String btsIpAddress, int btsSslPort) {
        trySecure = true;
        this.btsIpAddress = btsIpAddress;
        this.btsSslPort = btsSslPort;
    }

    public void setInsecure(String btsIpAddress, int btsTcpPort) {
        tryInsecure = true;
        this.btsIpAddress = btsIpAddress;
        this.btsTcpPort = btsTcpPort;
    }
    
    public boolean tryPrimaryOml() {
        return tryPrimaryOml;
    }
    
    public boolean trySecondaryOml() {
        return trySecondaryOml;
    }
    
    public boolean trySecure() {
        return trySecure;
    }

    public boolean tryInsecure() {
        return tryInsecure;
    }

    public String getBtsIpAddress() {
        return btsIpAddress;
    }
    
    public String getPrimaryOmlProxyIpAddress() {
        return primaryOmlProxyIpAddress;
    }

    public int getPrimaryOmlProxyPort() {
        return primaryOmlProxyPort;
    }

    public Gsm1221UnitId getUnitId() {
        return unitId;
    }
    
    public String getSecondaryOmlProxyIpAddress() {
        return secondaryOmlProxyIpAddress;
    }

    public int getSecondaryOmlProxyPort() {
        return secondaryOmlProxyPort;
    }

    public int getBtsSslPort() {
        return btsSslPort;
    }

    public int getBtsTcpPort() {
        return btsTcpPort;
    }

    /**
     * True if either proxy route is enabled, regardless of the secure or insecure direct settings.
     */
    public boolean proxyMode() {
        return tryPrimaryOml() || trySecondaryOml();
    }
    
    private boolean tryPrimaryOml;
    private boolean trySecondaryOml;
    private boolean trySecure;
    private boolean tryInsecure;

    private String btsIpAddress = null;
    
    // Primary OML proxy
    private String primaryOmlProxyIpAddress = null;
    private int primaryOmlProxyPort = 0;
    private Gsm1221UnitId unitId = null;
    
    // Secondary OML proxy
    private String secondaryOmlProxyIpAddress = null;
    private int secondaryOmlProxyPort = 0;
    
    // BTS SSL port
    private int btsSslPort = 0;
    
    // BTS TCP port
    private int btsTcpPort = 0;
}
