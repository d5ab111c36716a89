package com.dalrevia.btsinstaller;

/** The download has been done.
 * 
 *
 */
public class StateDownloadFinished extends StateBase {

	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateDownloadFinished(AutoBtsConfiguration parent) {
		super(parent);
	}
	
	/** Enter this state, storing information about what we've done.
	 */
	void enter() {
		// Recorded before advancing. Any reinitialise and disconnect queued earlier have already
		// run, and the DHCP states still follow.
		parent.getBts().setDownloadConfigured();
		parent.nextState();
	}
	

	public String toString()
	{
		return "DOWNLOAD FINISHED";
	}
}
