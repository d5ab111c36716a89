package com.dalrevia.btsinstaller;

/** This state covers being in the DHCP state.  It is generally necessary
 * to wait for this in case it's the first startup of the BTS after a software download.
 * There is no timer.
 * 
 *
 */
public class StateDhcp extends StateBase
{
	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateDhcp(AutoBtsConfiguration parent)
	{
		super(parent);
	}

	
	
	/** Enter this state.  If the BTS is already in DHCP TIMEOUT, move on.
	 */
	public void enter()
	{
		// This is checked on entry as well, because the BTS may already be in DHCP TIMEOUT (1)
		// before any change arrives.
		if (parent.getBts().getDhcpStatus() == 1) {
			parent.newState(new StateDhcpTimeout(parent));
		}
	}


	/** The BTS has been changed.  If this moves us into the DHCP TIMEOUT state, move on.
	 */
	public void btsChanged() {
		// With no timer, only a BTS change can move this state on.
		if (parent.getBts().getDhcpStatus() == 1) {
			parent.newState(new StateDhcpTimeout(parent));
		}
	}


	/** Get a textual description of this state to describe what it does.
	 */
	public String toString()
	{
		return "DHCP";
	}
}
