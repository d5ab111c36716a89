package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;

/** This state is entered when the BTS is expected to have
 * just completed certificate download.  It checks that the
 * Security Possible is as expect (Certificate present).
 * 
 *
 */
public class StateCheckCertificateDownloaded extends StateBase {
	
	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateCheckCertificateDownloaded(AutoBtsConfiguration parent){
		super(parent);
	}
	
	
	/** Enter this state.  The Security Possible returned from the BTS must be "Certificate Available".
	 */
	void enter() {
		// Only one failure is logged, because the checks are chained with else-if.
		boolean failed = false;
		
		Integer securityPossible = parent.getSecurityPossible();
		
		// Null is tested first because the comparison below unboxes the Integer and would throw on
		// null.
		if (securityPossible == null) {
			parent.logFailure("Security Possible not found",
							  Gsm1221EnumNackCause.NACK_NULL,
							  null);
			failed = true;
		} else if (securityPossible != 1) {
			parent.logFailure("Security Possible was not \"Certificate Available\"",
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
		return "CHECK DOWNLOAD CERTIFICATE";
	}
}
