package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.CrlDownload;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;

import java.io.File;
import java.util.LinkedList;

/** This state is entered when the CRL download is to start.  It is acted
 * upon by the high level interface.
 * 
 *
 */
public class StateDownloadCrl extends StateProcedureBase {

	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateDownloadCrl(AutoBtsConfiguration parent) {
		super(parent);
	}
	

	
	/** Enter this state, starting the CRL download.
	 */
	void enter() {
		boolean failed = false;
		String crlFilename = null;
		
		// Safety (shouldn't really be necessary)
		String revocationDate = parent.getRevocationDate();
		
		if (!failed && revocationDate == null) {
			parent.logFailure("Revocation Date missing",
							  Gsm1221EnumNackCause.NACK_NULL,
							  null);
			failed = true;
		}
		
		
		// Check that there exists a Certificate Revocation List file, and that it is newer than the Revocation Date.
		// If no file is configured, use the newest one in the CRL directory.
		if (!failed) {
			crlFilename = parent.getBts().getCrlFilename();
			// With no configured name (null or empty), the newest file in the CRL directory is
			// used instead.
			if ((crlFilename == null) || crlFilename.equals("")) {
				CrlFileManager crlFileManager = new CrlFileManager(parent.getBts().getBtsDatabase().getCrlDirectory());
				crlFilename = crlFileManager.getLatestCrlFilename();
			}
			// The lookup in the directory may also find nothing, which fails the run.
			if ((crlFilename == null) || crlFilename.equals("")) {
				parent.logFailure("No Certificate Revocation List file name found.",
						          Gsm1221EnumNackCause.NACK_NULL,
						          null);
				failed = true;
			} else {
				File file = new File(crlFilename);
				if (!file.exists()) {
					parent.logFailure("File \"" + crlFilename + "\" does not exist.",
									  Gsm1221EnumNackCause.NACK_NULL,
									  null); 
					failed = true;
				} else {
					CrlFileFilter crlFileFilter = new CrlFileFilter();
					String timestamp = crlFileFilter.getTimestamp(file);
					// An empty Revocation Date skips the comparison. Otherwise the file timestamp
					// must be strictly later; an equal one fails. The comparison is on strings, so
					// it follows time order only for a fixed-width, most-significant-first format.
					if (!revocationDate.equals("") && revocationDate.compareToIgnoreCase(timestamp) >= 0) {
						parent.logFailure("File timestamp is not later than Revocation Date.",
								          Gsm1221EnumNackCause.NACK_NULL,
								          null);
						failed = true;
					} else {
						// Stored so that StateCheckCrlDownloaded can require the BTS to report
						// this same timestamp afterwards.
						parent.setCrlTimestamp(timestamp);
					}
				}
			}
		}
		

		if (!failed) {
			// Uses the name resolved above, which may come from the CRL directory rather than the
			// configuration.
			this.procedure = new CrlDownload(parent, 100, crlFilename,
					parent.getBts().getSwDownloadWindow());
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
		
		newStates.addLast(new StateFetchSecurityAttributes(parent));
		// The check is queued after the fetch so that it compares against the Revocation Date the
		// BTS reports after the download.
		newStates.addLast(new StateCheckCrlDownloaded(parent));
		
		boolean rebooting = false;
		if (parent.getBts().getResetBtsCrl()) {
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
		return "DOWNLOAD CRL";
	}

}
