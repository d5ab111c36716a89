/*
 * Event given to DhcpServerListener callbacks; its exception is null on start and on a normal
 * stop, and otherwise holds the cause.
 */
package com.dalrevia.dhcp;

import java.util.EventObject;

public class DhcpServerEvent extends EventObject {
	
	public DhcpServerEvent(Object source, DhcpErrorException e) {
		super(source);
		this.ex = e;
	}
	public String toString() {
		return "DhcpServerEvent " + ex;
	}
	
	public DhcpErrorException getException() {
		return ex;
	}
	
	private DhcpErrorException ex;

}
