/*
 * Callback interface told when an auto configuration run has finished.
 */
package com.dalrevia.btsinstaller;

import java.util.EventListener;

public interface AutoConfigurationListener extends EventListener
{
	public void autoConfigurationFinished(AutoConfigurationEvent e);
}
