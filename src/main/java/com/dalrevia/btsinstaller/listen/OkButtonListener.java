/*
 * Declares one callback, onOk, taking no arguments and returning nothing.
 */
package com.dalrevia.btsinstaller.listen;

public interface OkButtonListener {
    public void onOk();
}
