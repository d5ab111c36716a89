package com.dalrevia.transports;

/**
 * Explanation object passed to AbisStatusInterface objects
 * detailing whether the connection is secure or insecure.
 */
public class SecureConnectionExplanation {
    
    /**
     * Creates an instance of this explanation object.
     * @param secure true if the connection is secure.
     */
    public SecureConnectionExplanation(boolean secure) {
        this.secure = secure;
    }
    
    /**
     * Passed as the explanation argument of abisStatusUpdate; toString gives "secure" or
     * "insecure" for display.
     */
    public String toString() {
        return secure ? "secure" : "insecure";
    }
    
    /**
     * Returns true if the connection is secure.
     * @return true if the connection is secure, false otherwise.
     */
    public boolean isSecure() {
        return secure;
    }
    
    private boolean secure;
}
