/*
 * Holds the installer's adjustable timeout and retry settings, each in a mutable field with a
 * getter and a setter. The fields start at the same values as the matching static constants, but
 * the two are declared separately.
 */
package com.dalrevia.btsinstaller;

/**
* The Timeouts class represents the various timeouts used within the installer.
* In almost all cases the values used here can be modified.
*/
public class Timeouts
{
    private int timeoutAbis = 10;
    private int timeout1221 = 10;
    private int timeoutSwactivate = 120;
    private int timeoutDhcpdecline = 10;
    private int timeoutShutdown = 20;
    private int retriesReconnect = 10;
    private int swDownloadWindow = 25;

    /**
     * These constants repeat the field defaults rather than initialising them, so changing one
     * does not change the other.
     */
    static final int  TIMEOUTABIS        = 10;
    static final int  TIMEOUT1221        = 10;
    static final int  TIMEOUTSWACTIVATE  = 120;
    static final int  TIMEOUTDHCPDECLINE = 10;
    static final int  TIMEOUTSHUTDOWN    = 20;
    static final int  RETRIESRECONNECT   = 10;
    static final int  SWDOWNLOADWINDOW   = 25;

    public Timeouts()
    {
    }

    public int getAbisTimeout()
    {
        return timeoutAbis;
    }

    public int get1221Timeout()
    {
        return timeout1221;
    }

    public int getSwactivateTimeout()
    {
        return timeoutSwactivate;
    }

    public int getDhcpdeclineTimeout()
    {
        return timeoutDhcpdecline;
    }

    public int getShutdownTimeout()
    {
        return timeoutShutdown;
    }

    public int getReconnectRetries()
    {
        return retriesReconnect;
    }

    public int getSwDownloadWindow()
    {
        return swDownloadWindow;
    }

    /**
     * Every setter stores its value without a range check, so zero or negative values are kept as
     * given.
     */
    public void setAbisTimeout(int t)
    {
        timeoutAbis = t;
    }

    public void set1221Timeout(int t)
    {
        timeout1221 = t;
    }

    public void setSwactivateTimeout(int t)
    {
        timeoutSwactivate = t;
    }

    public void setDhcpdeclineTimeout(int t)
    {
        timeoutDhcpdecline = t;
    }

    public void setShutdownTimeout(int t)
    {
        timeoutShutdown = t;
    }

    public void setReconnectRetries(int t)
    {
        retriesReconnect = t;
    }

    public void setSwDownloadWindow(int t)
    {
        swDownloadWindow = t;
    }
}
