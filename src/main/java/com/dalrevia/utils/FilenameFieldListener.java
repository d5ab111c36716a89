package com.dalrevia.utils;

import java.util.EventListener;

/**
 * The filename field listener will be notified of changes to the filename of a filename field. It can be used to validate a filename that has been entered into a filename field.
 * The listener can be registered with a filename field component.
 */
public interface FilenameFieldListener extends EventListener {

    /**
     * Called to let the listener know that the filename field has changed
     *
     * @param evt The event representing the change
     */
    void filenameChanged(FilenameFieldEvent evt);
}
