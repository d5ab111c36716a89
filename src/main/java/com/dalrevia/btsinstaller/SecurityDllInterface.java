/*
 * Declares native methods for dongle presence, password checking, the certificate serial number
 * and freeing native resources; their bodies come from native code.
 */
package com.dalrevia.btsinstaller;

public class SecurityDllInterface {
    
    /** Creates a new instance of SecurityDllInterface */
    public SecurityDllInterface() {
    }
    
    public native boolean isDonglePresent();
    public native boolean isPasswordCorrect(String password);
    public native String getCertificateSerialNumber();
    public native void freeNativeResources();
    
    private long peer;
}
