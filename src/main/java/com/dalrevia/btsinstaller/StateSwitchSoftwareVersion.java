/*
 * Fetches the BTS software configuration with a Get Attributes request and sorts each reported
 * description into boot, trx or backhaul lists by a digit in its file id. It then logs at most one
 * boot entry and two each of trx and backhaul. The first entry in each list is flagged active, and
 * the second, when present, is the alternate used for a requested switch. addNextStates() queues
 * the follow-on states through parent.insertNewStates() before procedureComplete() calls
 * parent.nextState().
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * State used to fetch the current software download
 * configuration from the BTS. This information is then logged.
 * 
 * If a switch to the alternate trx or backhaul software is requested, this
 * state inserts a state to set the current software configuration. If a reset
 * is requested, states to reinitialise and disconnect the BTS are inserted,
 * followed by DHCP invalidation and DHCP if needed.
 */
public class StateSwitchSoftwareVersion extends StateProcedureBase
{
	public StateSwitchSoftwareVersion(AutoBtsConfiguration parent)
	{
		super(parent);
	}
	
	@Override
	void enter()
	{
		// A single raw attribute identifier is requested, and procedureComplete() reads the result
		// through getSwConfiguration().
		byte[] required = { 65 };
        procedure = new GetAttributes(parent, new Gsm1221IeListOfRequiredAttributes(required));    
        procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
	}
	
	@Override
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause,
			ProcedureException exception)
	{
		GetAttributes proc = (GetAttributes)procedure;
		Gsm1221IeSwConfiguration swConfiguration = proc.getSwConfiguration();
		
		boolean ok = true;
		// Descriptions are saved in the order the BTS reports them, which decides which entry
		// counts as active. Once one file id is rejected, ok stays false and the remaining
		// descriptions are neither saved nor logged.
		for(Iterator i = swConfiguration.getSwDescriptions().iterator(); i.hasNext(); )
        {
            Gsm1221IeSwDescription swDescription = (Gsm1221IeSwDescription)i.next();
            if(ok)
                ok = saveSwDescription(swDescription);
        }
		
		logSwDescription(bootSwDescriptions, 0, "BOOT    ");
        logSwDescription(trxSwDescriptions, 0, "TRX     ");
        logSwDescription(trxSwDescriptions, 1, "TRX     ");
        logSwDescription(backhaulSwDescriptions, 0, "BACKHAUL");
        logSwDescription(backhaulSwDescriptions, 1, "BACKHAUL");
		
		addNextStates();
		parent.nextState();
	}
	
	/**
	 * Classifies one description by the character at index 6 of its file id. It returns false when
	 * the id breaks the pattern or that digit is not 1, 2 or 4. For example, "012B452" passes
	 * every check and its index-6 character is '2', so it goes to the backhaul list.
	 */
	private boolean saveSwDescription(Gsm1221IeSwDescription ie)
    {
        String sFileId = ie.getFileId();
        ie.getFileVersion();
        
        // File id: three digits, a letter, three digits; the last of these
        // gives the software type: 1 = trx, 2 = backhaul, 4 = boot
        
        boolean ok = sFileId.length() >= 7;
        
        // Check leading digits
        for(int i = 0; i < 3; i++)
        {
            // Each check runs only while ok is still true, so an id shorter than seven characters
            // never reaches charAt() past its end.
            if(ok)
                ok = Character.isDigit(sFileId.charAt(i));
        }
        
        // Check letter
        if(ok)
            ok = Character.isLetter(sFileId.charAt(3));
        
        // Check trailing digits
        for(int i = 4; i < 7; i++)
        {
            if(ok)
                ok = Character.isDigit(sFileId.charAt(i));
        }
        
        if(ok)
        {
            String m = sFileId.substring(6, 7);
            if(m.equals("1"))
                addSwDescription(trxSwDescriptions, ie);
            else if(m.equals("2"))
                addSwDescription(backhaulSwDescriptions, ie);
            else if(m.equals("4"))
                addSwDescription(bootSwDescriptions, ie);
            else
                ok = false;
        }       
        
        return ok;
    }

    private void addSwDescription(List list, Gsm1221IeSwDescription ie)
    {
        // The first entry added to a list is flagged wasDefault, so index 0 is logged as active
        // and index 1 is the alternate.
        list.add(new FlaggedSwDescription(ie, list.size() == 0));
    }
    
    private void logSwDescription(List list, int index, String swType)
    {
        // An index past the end of the list logs nothing, for example index 1 when only one trx
        // entry was saved.
        if(index < list.size())
        {
            FlaggedSwDescription fsd = (FlaggedSwDescription)list.get(index);
            String desc = "  " + swType + " " + fsd.toString();
            if(fsd.wasDefault)
                desc += " - active";
            parent.logger.log(Level.INFO, desc, parent.getBts());
        }
    }
	
    
    private void addNextStates()
    {
		LinkedList newStates = new LinkedList();
		
		Gsm1221IeSwDescription trxIe = null;
		Gsm1221IeSwDescription bhIe = null;

		// A switch is queued only when it is requested and at least two entries exist, and the
		// second entry becomes the target. StateCurrentSwConfig is added if either side has a
		// target.
		if(parent.getBts().getSwitchTrx() && trxSwDescriptions.size() >= 2)
		{
			trxIe = ((FlaggedSwDescription)trxSwDescriptions.get(1)).swDescription;
		}
		if(parent.getBts().getSwitchBackhaul() && backhaulSwDescriptions.size() >= 2)
		{
			bhIe = ((FlaggedSwDescription)backhaulSwDescriptions.get(1)).swDescription;
		}

		if(trxIe != null || bhIe != null)
		{
			newStates.addLast(new StateCurrentSwConfig(parent, trxIe, bhIe));
		}
		
		// reset now?
		boolean rebooting = false;
		// The queue order is StateCurrentSwConfig, then StateReinitialise and StateDisconnect if a
		// reset was requested, then StateDownloadFinished in every case. StateInvalidateDhcp and
		// StateDhcp come last, only when rebooting and parent.needDhcp() is true.
		if(parent.getBts().getResetSwitch())
		{
			newStates.addLast(new StateReinitialise(parent));
			newStates.addLast(new StateDisconnect(parent));
			rebooting = true;
		}
		
		newStates.addLast(new StateDownloadFinished(parent));
		
		// rebooting == true here means do the dhcp invalidate sequence
		if(rebooting && parent.needDhcp())
		{
			newStates.addLast(new StateInvalidateDhcp(parent));
			newStates.addLast(new StateDhcp(parent));
		}
		
		parent.insertNewStates(newStates);
    }
    
	
    class FlaggedSwDescription implements Comparable
    {
        Gsm1221IeSwDescription swDescription;
        boolean wasDefault;
        
        FlaggedSwDescription(Gsm1221IeSwDescription swDescription, boolean wasDefault)
        {
            this.swDescription = swDescription;
            this.wasDefault = wasDefault;
        }
        
        public String toString()
        {
            return swDescription.getFileId() + " - " + swDescription.getFileVersion();
        }

        /**
         * Orders by comparing the "fileId - version" strings lexicographically.
         */
        public int compareTo(Object o)
        {
            return toString().compareTo(o.toString());
        }
    }

	public String toString()
	{
		return "FETCH SW CONFIGURATION";
	}
    

    /**
     * The initial capacities are hints only: the lists grow past them, though only their first one
     * or two entries are logged or used.
     */
    private List bootSwDescriptions = new ArrayList(1);
    private List trxSwDescriptions = new ArrayList(2);
    private List backhaulSwDescriptions = new ArrayList(2);
}
