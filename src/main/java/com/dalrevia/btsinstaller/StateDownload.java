package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.SwDownload;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;
import com.dalrevia.sdp.SdpFileParser;
import com.dalrevia.sdp.SdpFileParserCache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/** This state is entered when the SW download is to start.  It is acted
 * upon by the high level interface.
 * 
 *
 */
public class StateDownload extends StateProcedureBase {

	/** Constructor.
	 * @param parent The parent object.
	 */
	public StateDownload(AutoBtsConfiguration parent) {
		super(parent);
	}
	

	
	/** Enter this state, starting the SW download.
	 */
	void enter() {
		boolean failed = false;
		// The map stays empty unless the code is to be made the default, so no CurrentSwConfig
		// state is queued then.
		Map swDescriptionMap = null;
		
		// First, read the .sdp file for the code that we're about to download if we need to check it's been made the BTS default.
		if (!failed) {
			swDescriptionMap = new HashMap();
			if (parent.getBts().getMakeDefault()) {
				SdpFileParser sdpFileParser = null;
				try {
					// Each parser taken from the cache is released for the same filename once it
					// has been read, whether or not it was valid.
					sdpFileParser = SdpFileParserCache.getInstance().getSdpFileParser(parent.getBts().getCodeFilename());
					if (!sdpFileParser.sdpCheckFileIntegrity()) {
						parent.logFailure("File is not a valid .sdp file",
								Gsm1221EnumNackCause.NACK_NULL,
								new Exception(parent.getBts().getCodeFilename()));
						failed = true;
					} else {
						RetrieveSwDescriptions(sdpFileParser, swDescriptionMap);
					}
				} catch (Exception e) {
					parent.logFailure("Problem with " + parent.getBts().getCodeFilename(),
							Gsm1221EnumNackCause.NACK_NULL,
							e);
					failed = true;
				} finally {
					if (sdpFileParser != null) {
						SdpFileParserCache.getInstance().releaseSdpFileParser(parent.getBts().getCodeFilename());
					}
				}
			}
		}

		if (!failed) {
			this.procedure = new SwDownload(parent, 100, parent.getBts().getCodeFilename(), parent.getBts().getSwDownloadWindow());
			procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
			// The follow-on states are queued only after the download has been started, so a
			// failed setup queues nothing.
			addNextStates(swDescriptionMap);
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
	
	
	/**
	 * Walks the .sdp tree depth-first; only content ids 0x1000 and 0x2001 are kept, and a later
	 * item with the same id overwrites an earlier one.
	 */
	private void RetrieveSwDescriptions(SdpFileParser fp, Map swDescriptionMap) throws Exception {
		short swType = fp.sdpGetSdpContentId();
		if ((swType == 0)) // SDP consists of zero of more lower level sdp's
		{
			short items = fp.sdpGetNumItems();
			for (short i = 0; i < items; i++)
			{
				RetrieveSwDescriptions(fp.sdpItemGetChildFromIndex(i),swDescriptionMap); // recursion
			}
		} else if ((swType == 0x1000) || (swType == 0x2001)) { // 2 known ones we want to look for
			Gsm1221IeSwDescription swDescription =
				new Gsm1221IeSwDescription(
						fp.sdpGetSwPartNumber(),
						fp.sdpGetSdpVersionId());
			// Keys are Short, so lookups must also use Short; an Integer key of the same value
			// would not match.
			swDescriptionMap.put(new Short(swType), swDescription);
		}
	}
	
	
	/** Add the next states.
	 */
	private void addNextStates(Map swDescriptionMap) {
		LinkedList newStates = new LinkedList();
		boolean rebooting = false;
		// Id 0x1000 becomes trxIe and 0x2001 becomes bhIe; either may be missing.
		if (parent.getBts().getMakeDefault() && (swDescriptionMap != null)) {
			boolean setAnyDefaults = false;
			Gsm1221IeSwDescription trxIe = (Gsm1221IeSwDescription) swDescriptionMap.get(new Short((short) 0x1000));
			Gsm1221IeSwDescription bhIe = (Gsm1221IeSwDescription) swDescriptionMap.get(new Short((short) 0x2001));
			
			if (trxIe != null || bhIe != null) {
			    newStates.addLast(new StateCurrentSwConfig(parent, trxIe, bhIe));
			    setAnyDefaults = true;
			}

			// A reboot is queued only if a default was actually set and resetting the code is
			// configured.
			if (setAnyDefaults && parent.getBts().getResetBtsCode()) {
				newStates.addLast(new StateReinitialise(parent));
				newStates.addLast(new StateDisconnect(parent));
				rebooting = true;
			}
		}
		// Always queued. With every option on, the order is CurrentSwConfig, Reinitialise,
		// Disconnect, DownloadFinished, InvalidateDhcp, Dhcp.
		newStates.addLast(new StateDownloadFinished(parent));
		
		// The DHCP states are only needed after a reboot.
		if (rebooting && parent.needDhcp()) {
			newStates.addLast(new StateInvalidateDhcp(parent));
			newStates.addLast(new StateDhcp(parent));
		}
		
		parent.insertNewStates(newStates); 
	} // end addnextstates


	public String toString()
	{
		return "DOWNLOAD SW";
	}

}
