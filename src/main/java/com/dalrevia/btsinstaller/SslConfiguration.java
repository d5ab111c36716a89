/*
 * Keeps two independent settings: securityPossible, a TRUE/NODLL/etc. status saying whether a
 * secure link can be set up, and sslControl, the UNKNOWN to MANDATORY policy. The string and icon
 * getters turn these into display text and images. The two getAttempt methods combine them to
 * decide which kinds of connection to try. The class also carries a SecurityDllInterface reference
 * for callers.
 */
package com.dalrevia.btsinstaller;

import javax.swing.ImageIcon;

public class SslConfiguration {
    
    /**
     * Codes for securityPossible. They share numbers with the sslControl codes below (TRUE and
     * UNKNOWN are both 0), so each value only makes sense with its own setter.
     */
    public static final int TRUE = 0;
    public static final int NODLL = 1;
    public static final int NOCERTIFICATE = 2;
    public static final int NOPASSWORD = 3;
    public static final int BADCERTIFICATE = 4;
    public static final int REVOKED = 5;
    public static final int PROXY = 6;
    
    public static final int UNKNOWN = 0;
    public static final int DISABLED = 1;
    public static final int OPTIONAL = 2;
    public static final int MANDATORY = 3;
    
    /** Creates a new instance of SslConfiguration */
    public SslConfiguration() {
        // Starts as NOCERTIFICATE and UNKNOWN, so both getAttempt methods return false until
        // sslControl is set.
        setSecurityPossible(NOCERTIFICATE);
        setSslControl(UNKNOWN);
    }
    
    /**
     * Neither setter checks its range. Values outside the constants show as "(invalid)", and an
     * out-of-range sslControl also gives a null icon.
     */
    public void setSecurityPossible(int securityPossible) {
        this.securityPossible = securityPossible;
    }
    
    public void setSslControl(int sslControl) {
        this.sslControl = sslControl;
    }
    
    public int getSecurityPossible() {
        return securityPossible;
    }
    
    public String getSecurityPossibleString() {
        String result = "(invalid)";
        switch (getSecurityPossible()) {
            case TRUE:result = "Security Possible";break;
            case NODLL:result = "DLL not found";break;
            case NOCERTIFICATE:result = "No certificate";break;
            case NOPASSWORD:result = "No password";break;
            case BADCERTIFICATE:result = "Bad certificate";break;
            case REVOKED:result = "Certificate revoked";break;
            case PROXY:result = "Proxy mode";break;
        }
        return result;
    }

    public int getSslControl() {
        return sslControl;
    }
    
    public String getSslControlString() {
        String result = "(invalid)";
        switch (sslControl) {
            case UNKNOWN:result = "Unknown";break;
            case DISABLED:result = "Disabled";break;
            case OPTIONAL:result = "Optional";break;
            case MANDATORY:result = "Mandatory";break;
        }
        return result;
    }
    
    /**
     * Loads the image from the classpath on every call, and returns null when sslControl is not
     * one of the four codes.
     */
    public ImageIcon getSslControlIcon() {
        ImageIcon result = null;
        switch(sslControl) {
            case UNKNOWN:
                result = new javax.swing.ImageIcon(
                        getClass().getResource("/com/dalrevia/btsinstaller/unknown.gif"));
                break;
            case DISABLED:
                result = new javax.swing.ImageIcon(
                        getClass().getResource("/com/dalrevia/btsinstaller/insecure.gif"));
                break;
            case OPTIONAL:
                result = new javax.swing.ImageIcon(
                        getClass().getResource("/com/dalrevia/btsinstaller/optional.gif"));
                break;
            case MANDATORY:
                result = new javax.swing.ImageIcon(
                        getClass().getResource("/com/dalrevia/btsinstaller/secure.gif"));
                break;
        }
        return result;
    }

    /**
     * Example: OPTIONAL with NOCERTIFICATE gives false here but true from
     * getAttemptInsecureConnection, while MANDATORY with NOCERTIFICATE gives false from both.
     */
    public boolean getAttemptSecureConnection() {
        // Returns true if secure connections should be attempted
        return ((securityPossible == TRUE) &&
                ((sslControl == OPTIONAL) || (sslControl == MANDATORY)));
    }
    
    /**
     * Ignores securityPossible; UNKNOWN and MANDATORY both give false.
     */
    public boolean getAttemptInsecureConnection() {
        // Returns true if plain text connections should be attempted
        return ((sslControl == DISABLED) || (sslControl == OPTIONAL));
    }
    
    public void setSecurityDllInterface(SecurityDllInterface securityDllInterface) {
        this.securityDllInterface = securityDllInterface;
    }
    
    public SecurityDllInterface getSecurityDllInterface() {
        return securityDllInterface;
    }

    private int securityPossible;
    private int sslControl;
    private SecurityDllInterface securityDllInterface;
}
