package com.dalrevia.btsinstaller;

/**
 * The <code>NvConfigFlagValue</code> class represents the NV Configuration Flag values.
 */
public class NvConfigFlagValue {
    /**
     * Constructs a new <code>NvConfigFlagValue</code> object set to NOT SET.
     */
    public NvConfigFlagValue() {
        set(FLAG_NOTSET);
    }
    /**
     * Sets the value of the flag.
     * @param value the flag value, either FLAG_ON or FLAG_OFF; any other value sets FLAG_NOTSET.
     */
    public void set(int value) {
        // Any other int collapses to FLAG_NOTSET, so flagValue is always one of the three
        // constants.
        if ((value == FLAG_OFF) || (value == FLAG_ON)) {
            flagValue = value;
        } else {
            flagValue = FLAG_NOTSET;
        }
    }
    /**
     * Gets the value of the flag.
     * @return the flag value, one of FLAG_ON, FLAG_OFF or FLAG_NOTSET.
     */
    public int get() {
        return flagValue;
    }
    /**
     * Converts the <code>NvConfigFlagValue</code> to a string representation.
     * @return one of the following: "Off", "On" or "NotSet".
     */
    public String toString() {
        // Because set keeps flagValue in range, the "NotSet" default is reached only for
        // FLAG_NOTSET.
        String result = "NotSet";
        if (flagValue == FLAG_OFF) {
            result = "Off";
        } else if (flagValue == FLAG_ON) {
            result = "On";
        }
        return result;
    }
    /**
     * Overrides the <code>Object</code> equals method.
     * @param rhs the <code>Object</code> to compare this to.
     * @return TRUE if the <code>NvConfigFlagValue</code> values are the same, otherwise FALSE.
     */
    public boolean equals(Object rhs) {
        // Compares only the stored flag value.
        return (rhs instanceof NvConfigFlagValue) && (flagValue == ((NvConfigFlagValue) rhs).flagValue);
    }
    private int flagValue;
    /** Value for the NV Configuration Flags if it is not set. */
    public static final int FLAG_NOTSET = 0;
    /** Value for the NV Configuration Flags if it is off. */
    public static final int FLAG_OFF = 1;
    /** Value for the NV Configuration Flags if it is on. */
    public static final int FLAG_ON = 2;
}
