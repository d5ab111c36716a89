package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;

/** This state is entered when the BTS is expected to have
 * just completed CRL download.  It checks that the
 * Revocation Date is as expected.
 * 
 *
 */
public class StateCheckCrlDownloaded extends StateBase {
	
	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateCheckCrlDownloaded(AutoBtsConfiguration parent){
		super(parent);
	}
	
	
	/** Enter this state.  The Revocation Date returned from the BTS must match the CRL timestamp.
	 */
	void enter() {
		boolean failed = false;
		
		// Both values are needed, so a missing one fails before they are compared.
		String revocationDate = parent.getRevocationDate();
		String crlTimestamp = parent.getCrlTimestamp();
		
		if (revocationDate == null) {
			parent.logFailure("Revocation Date not found",
							  Gsm1221EnumNackCause.NACK_NULL,
							  null);
			failed = true;
		} else if (crlTimestamp == null) {
			parent.logFailure("CRL timestamp not found (internal error)",
	  		                  Gsm1221EnumNackCause.NACK_NULL,
	  		                  null);
			failed = true;
		} else if (revocationDate.compareToIgnoreCase(crlTimestamp) != 0) {
			parent.logFailure("BTS did not accept certificate revocation list",
			                  Gsm1221EnumNackCause.NACK_NULL,
	                          null);
			failed = true;
		}
		
		// If OK, go to the next state.
		if (failed == false) {
			parent.nextState();
		} else {
			parent.newState(new StateFinished(parent));
		}
	}
	

	public String toString()
	{
		return "CHECK DOWNLOAD CRL";
	}
}
