/*
 * Callbacks a DhcpServer calls from its own thread on start and stop.
 */
package com.dalrevia.dhcp;

import java.util.EventListener;

public interface DhcpServerListener extends EventListener {
	public void serverStarted(DhcpServerEvent event);
	public void serverStopped(DhcpServerEvent event);
	
	

}
