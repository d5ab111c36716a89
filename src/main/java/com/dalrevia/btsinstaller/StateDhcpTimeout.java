package com.dalrevia.btsinstaller;

/** The BTS has gone into the DHCP TIMEOUT state.  A timer is
 * started for the DHCP decline timeout.
 * 
 *
 */
public class StateDhcpTimeout extends StateBase
{
	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateDhcpTimeout(AutoBtsConfiguration parent)
	{
		super(parent);
	}

	/** Enter this state.
	 */
	public void enter()
	{
		// The decline timeout is in seconds; e.g. 60 gives 60000 ms.
		parent.startTimer(parent.getBts().getDhcpdeclineTimeout()  * 1000);
	}


	/** The BTS has been changed.  If it has moved to NORMAL, then finish.
	 */
	public void btsChanged() {
		// NORMAL (3) ends the run in FINISHED and skips the remaining queued states.
		if (parent.getBts().getDhcpStatus() == 3) {
			parent.newState(new StateFinished(parent));
		}
	}

	/** The decline timeout has expired.  Move on to the next state.
	 */
	public void timeout() {
		// Reached only if the BTS has not reached NORMAL before the timer expires.
		parent.nextState();
	}


	/** Get a textual description of this state to describe what it does.
	 */
	public String toString()

	{
		return "DHCP DECLINE TIMEOUT";
	}
}
