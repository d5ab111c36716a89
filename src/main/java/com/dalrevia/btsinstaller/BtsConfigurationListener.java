/*
 * Listener interface receiving a BtsConfigurationEvent through its btsChanged callback.
 */
package com.dalrevia.btsinstaller;

import java.util.EventListener;

public interface BtsConfigurationListener extends EventListener
{
	public void btsChanged(BtsConfigurationEvent e);
}
