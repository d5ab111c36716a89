package com.dalrevia.utils;

import java.util.EventObject;

/**
 * Represents a change to a filename field
 */
public class FilenameFieldEvent extends EventObject {

    /**
     * Create a new FilenameFieldEvent object
     *
     * @param source The object that is the source of the event
     */
    public FilenameFieldEvent(Object source) {
        // The source is the FilenameField whose filename changed.
        super(source);
    }
}
