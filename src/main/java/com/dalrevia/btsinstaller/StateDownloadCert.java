package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.CertDownload;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;

import java.util.LinkedList;

/** This state is entered when the certificate download is to start.  It is acted
 * upon by the high level interface.
 * 
 *
 */
public class StateDownloadCert extends StateProcedureBase {

	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateDownloadCert(AutoBtsConfiguration parent) {
		super(parent);
	}
	

	
	/** Enter this state, starting the certificate download.
	 */
	void enter() {
		boolean failed = false;
		ZipFileParser zipFileParser = null;
		
		Integer securityPossible = parent.getSecurityPossible();
		String serialNumber = parent.getSerialNumber();
		
		// Each check runs only if the earlier ones passed, so exactly one failure is logged.
		if (!failed && securityPossible == null) {
			parent.logFailure("Security Possible missing",
							  Gsm1221EnumNackCause.NACK_NULL,
							  null);
			failed = true;
		}
		
		if (!failed && serialNumber == null) {
			parent.logFailure("Serial number missing",
	                  Gsm1221EnumNackCause.NACK_NULL,
	                  null);
			failed = true;
		}
		
		// securityPossible is known to be non-null here, so unboxing cannot throw; only 0 ("No
		// Certificate") may proceed.
		if (!failed && securityPossible != 0) {
			parent.logFailure("Security Possible is not \"No Certificate\"",
			                  Gsm1221EnumNackCause.NACK_NULL,
					          null);
			failed = true;
		}
		
		if (!failed) {
			// Validation uses the BTS serial number; a non-null message is the reason for
			// rejecting the file.
			zipFileParser = new ZipFileParser(parent.getBts().getCertFilename(), serialNumber);
			String message = zipFileParser.validateCertFile();
			if (message != null) {
				parent.logFailure(message,
						Gsm1221EnumNackCause.NACK_NULL,
						null);
				failed = true;
			}
		}

		if (!failed) {
			this.procedure = new CertDownload(parent, 100, parent.getBts().getSwDownloadWindow(),
					parent.getBts().getCertFilename(), zipFileParser.getSdpFilename());
			procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
			addNextStates();
		}
		
		if (failed) {
			parent.newState(new StateFinished(parent));
		}
	}

	
	
	/** The procedure has been completed.
	 * Move on to the next state, whatever that might be.
	 * @param act            This is the act that has been completed.
	 * @param nackCause      This is the reason for any nack or failure, if applicable. 
	 * @param e              If the error or failure is unexpected (e.g. due to
	 *                       an RTC library error), this exception will be passed.
	 */
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause, ProcedureException e) {
		parent.nextState();
	}
	
	
	/** Add the next states.
	 */
	private void addNextStates() {
		LinkedList newStates = new LinkedList();
		
		// The security attributes are fetched again before the check, which reads the Security
		// Possible held by parent.
		newStates.addLast(new StateFetchSecurityAttributes(parent));
		newStates.addLast(new StateCheckCertificateDownloaded(parent));
		
		boolean rebooting = false;
		// The reboot states come after the check, so a rejected certificate never triggers a
		// reboot.
		if (parent.getBts().getResetBtsCert()) {
			newStates.addLast(new StateReinitialise(parent));
			newStates.addLast(new StateDisconnect(parent));
			rebooting = true;
		}
		newStates.addLast(new StateDownloadFinished(parent));
		
		if (rebooting && parent.needDhcp()) {
			newStates.addLast(new StateInvalidateDhcp(parent));
			newStates.addLast(new StateDhcp(parent));
		}
		
		parent.insertNewStates(newStates); 
	} // end addnextstates


	public String toString()
	{
		return "DOWNLOAD CERT";
	}

}
