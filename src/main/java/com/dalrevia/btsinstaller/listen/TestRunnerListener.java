package com.dalrevia.btsinstaller.listen;

import java.util.EventListener;

/**
 * TRIM LISTENER
 */
public interface TestRunnerListener extends EventListener
{
	/**
	 * Used to inform if TRIM state has changed
	 * @param event
	 */
    public void testRunnerStateChanged(TestRunnerEvent event);
}
