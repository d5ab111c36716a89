/*
 * Groups one parsed section header line with the lines added to it, which are kept in a Vector in
 * the order addLine is called.
 */
package com.dalrevia.btsinstaller;

import java.util.Collection;
import java.util.Vector;

public class ConfigFileSection {
    /**
     * Constructor
     */
    public ConfigFileSection(ConfigFileLine section) {
        this.section = section;
        parameters = new Vector();
    }

    /**
     * Method for adding things to a section
     */
    public void addLine(ConfigFileLine line) {
        parameters.add(line);
    }

    /**
     * Access functions
     */
    public ConfigFileLine getSection() {
        return (section);
    }

    public Collection getParameters() {
        // Returns the live Vector rather than a copy, so later addLine calls show up through it.
        return (parameters);
    }

    /**
     * Private data
     */
    private ConfigFileLine section = null;
    private Vector parameters = null;
}
