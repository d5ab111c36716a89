package com.dalrevia.btsinstaller;

import com.dalrevia.transports.AbisTcpClient;

/** This state tells the ABIS manager to disconnect.
 * Used immediately before reboot to make sure we really
 * have disconnected and won't inadventantly reconnect mid-reboot and give the user a futile error.
 * 
 *
 */
public class StateDisconnect extends StateBase {
	
	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateDisconnect(AutoBtsConfiguration parent) {
		super(parent);
	}
	
	void enter() {
		AbisTcpClient abisClient = parent.getAbisClient();
		// With a client present, the state waits for the disconnect or link-failure callback
		// before advancing.
		if (abisClient != null) {
			abisClient.disconnect();
		} else { // Already disconnected
			parent.nextState();
		}
	}
	void abisStatusDisconnected() {
		disconnected();
	}
	
	void abisStatusLinkFailed() {
		disconnected();
	}
	private void disconnected() {
		// The client is cleared so that later states see it as disconnected.
		parent.setAbisClient(null);
		parent.nextState();
	}
	

	public String toString()
	{
		return "DISCONNECT";
	}
}
